package com.brirotra.icai.gurgaon.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Creating it starts the download on a background thread. The file goes to the public Downloads
 * folder under the URL's last path segment; a toast reports the saved path or the failure.
 */
class DownloadTask(context: Context, private val url: String?) {

    /**
     * The worker thread outlives the caller, so it keeps the application context, not an activity.
     */
    private val context: Context = context.applicationContext
    /**
     * The toast is shown on the main thread even though the download runs on a worker thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // A null or blank URL reports failure at once, without starting a thread.
        if (url.isNullOrBlank()) finish(null)
        else Thread { download(url) }.start()
    }

    /**
     * Runs on the worker thread. Every outcome ends in exactly one finish() call.
     */
    private fun download(url: String) {
        var file: File? = null
        var connection: HttpURLConnection? = null
        val path = try {
            val http = URL(url).openConnection() as HttpURLConnection
            connection = http
            http.connectTimeout = 15000
            http.readTimeout = 30000
            // Any status other than 200 fails before a file is opened, so an error page is never
            // saved.
            if (http.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("HTTP ${http.responseCode}")
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            val name = Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() } ?: "download"
            val target = File(dir, name)
            // Set only once the target is known, so the catch deletes nothing when the failure
            // came earlier.
            file = target
            http.inputStream.use { input -> FileOutputStream(target).use { input.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            // A partly written file is not left behind.
            file?.delete()
            null
        } finally {
            // Runs on success and on failure.
            connection?.disconnect()
        }
        finish(path)
    }

    private fun finish(path: String?) {
        handler.post {
            val message = if (path != null) "Saved to $path" else "Download failed"
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
