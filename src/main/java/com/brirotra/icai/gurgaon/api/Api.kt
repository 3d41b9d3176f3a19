/*
 * Lazily builds one Retrofit instance and returns that same instance from every call, backed by a
 * 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) OkHttp disk cache and 100-second timeouts. The base
 * URL comes from the api.base.url system property or the fallback, and Retrofit rejects a base URL
 * that does not end in "/". Responses are parsed by Gson.
 */
package com.brirotra.icai.gurgaon.api

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Api
 * @brief Provides the shared Retrofit client for all api calls.
 */
class Api {
    companion object {

        private lateinit var retrofit: Retrofit
        private var cacheSize: Long = (10 * 1024 * 1024).toLong()
        // On a device java.io.tmpdir is the app's own cache directory.
        private val cacheLocal = File(System.getProperty("java.io.tmpdir"), "okhttp")
        private val cache = Cache(cacheLocal, cacheSize)

        fun getClient(): Retrofit {
            val httpClient = OkHttpClient.Builder()
            httpClient.cache(cache)
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)

            // Each call builds a fresh OkHttp builder, but only the first call's client is kept,
            // so settings changed above affect only a Retrofit not yet created.
            if (!::retrofit.isInitialized) {
                retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://chapter-portal.example/"))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }

            return retrofit
        }
    }
}
