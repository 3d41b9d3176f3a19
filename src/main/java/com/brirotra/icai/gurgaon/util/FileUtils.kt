package com.brirotra.icai.gurgaon.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picked Uri into a readable file path.
 */
class FileUtils(private val context: Context) {

    /**
     * file:// (or a bare path) gives its path; content:// gives the provider's _data path when that
     * file can be read, otherwise a copy in the cache directory under the document's display name.
     * Null when neither works.
     */
    fun getPath(uri: Uri): String? {
        return try {
            when (uri.scheme) {
                null, ContentResolver.SCHEME_FILE -> uri.path
                // If the provider gives no readable path, the content is copied into the cache
                // instead.
                ContentResolver.SCHEME_CONTENT -> getDataColumn(uri) ?: copyToCache(uri)
                else -> null
            }
        } catch (e: Exception) {
            // Any failure, including a failed copy, gives null rather than an exception.
            null
        }
    }

    private fun getDataColumn(uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex("_data")
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }?.takeIf { File(it).canRead() }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(uri: Uri): String? {
        // A '/' in the display name would point into a subdirectory, so it is replaced to keep the
        // copy directly in cacheDir.
        val name = (getDisplayName(uri) ?: uri.lastPathSegment ?: "file").replace('/', '_')
        val file = File(context.cacheDir, name)
        // A provider that returns no stream gives null, and no file is created.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // A previous copy with the same name is overwritten.
        input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
        return file.absolutePath
    }

    private fun getDisplayName(uri: Uri): String? {
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }
    }
}
