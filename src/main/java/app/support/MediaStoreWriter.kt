/*
 * Inserts a MediaStore row with the file's metadata, streams the file's bytes into it through a
 * write descriptor, and returns the new URI or null. On Android 10 and later the row is marked
 * pending during the copy and cleared afterward, so other apps see only the finished file.
 */
package app.support

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.soltanex.android.utils.helpers.PlatformHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Copies a file into MediaStore under the given content URI. */
class MediaStoreWriter(
    val context: Context,
    val uri: Uri,
    val file: File,
    val mimeType: String,
    val displayName: String
) {
    fun write(): Uri? {
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.TITLE, file.name)
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            if (PlatformHelper.hasAndroid10()) {
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        return try {
            // A null insert result returns null before anything is written.
            val contentUri = resolver.insert(uri, contentValues) ?: return null
            // If no descriptor is returned, the copy is skipped but the URI is still returned.
            resolver.openFileDescriptor(contentUri, "w")?.use { parcelFileDescriptor ->
                FileOutputStream(parcelFileDescriptor.fileDescriptor).use { outputStream ->
                    FileInputStream(file).use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                    outputStream.flush()
                }
            }

            if (PlatformHelper.hasAndroid10()) {
                // Clearing first makes the update change only IS_PENDING, not the metadata set at
                // insert.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(contentUri, contentValues, null, null)
            }

            contentUri
        } catch (error: Exception) {
            // Any failure, such as a missing source file, is printed and turned into a null
            // result.
            error.printStackTrace()
            null
        }
    }
}
