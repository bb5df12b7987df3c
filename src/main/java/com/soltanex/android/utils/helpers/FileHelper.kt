/*
 * Gathers file, asset and media helpers around the app context and device state. Most read and
 * write helpers take their context from ResourceHelper.appContext() and turn a missing context, a
 * null or empty argument, an IOException or an OutOfMemoryError into a null result or no effect.
 * The private-file methods instead let IOException reach the caller. Unique file names come from a
 * random UUID, and such files are returned only when DeviceHelper reports external storage as
 * writable, so DeviceHelper.initialize must run first. Gallery inserts copy an existing file into
 * a new MediaStore row on the IO dispatcher.
 */
package com.soltanex.android.utils.helpers

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import com.soltanex.android.utils.XMLPropertyListParser
import com.soltanex.android.utils.extensions.fileExists
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.localize
import com.soltanex.android.utils.extensions.purgeDirectory
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.soltanex.android.utils.extensions.writeByteArray
import com.soltanex.android.utils.extensions.writeString
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileHelper {

    // MARK: - Constants

    const val BUFFER_SIZE_BYTES                 = 16_384
    const val FILE_EXTENSION_GIF                = "gif"
    const val FILE_EXTENSION_MP4                = "mp4"
    const val FILE_EXTENSION_PDF                = "pdf"
    const val FILE_EXTENSION_PNG                = "png"
    const val MIMETYPE_FORM_URL_ENCODED         = "application/x-www-form-urlencoded"
    const val MIMETYPE_GIF                      = "image/gif"
    const val MIMETYPE_HTML                     = "text/html"
    /**
     * Unlike the other MIME constants, this one includes a charset parameter, so it will not equal
     * a bare type string such as "application/json".
     */
    const val MIMETYPE_JSON                     = "application/json; charset=utf-8"
    const val MIMETYPE_PDF                      = "application/pdf"
    const val MIMETYPE_PLAINTEXT                = "text/plain"
    const val MIMETYPE_PNG                      = "image/png"

    /**
     * Joins the parts with one slash and no normalising: ("/data", "a.txt") gives "/data/a.txt",
     * while a parent ending in "/" gives a double slash. A null in either argument gives null.
     */
    fun createFilePath(parentDirPath: String?, filename: String?) =
        if (parentDirPath != null && filename != null) {
            "%s/%s".format(parentDirPath, filename)
        } else {
            null
        }

    /**
     * Joins the three parts with two slashes; if any of them is null the result is null, so
     * callers must null-check it.
     */
    fun createFilePath(parentDirPath: String?, subdirectoryPath: String?, filename: String?) =
        if (parentDirPath != null && subdirectoryPath != null && filename != null) {
            "%s/%s/%s".format(parentDirPath, subdirectoryPath, filename)
        } else {
            null
        }

    /**
     * Runs on Dispatchers.IO, so callers can await it from the main thread. It returns null only
     * when insert fails. The new row's Uri is still returned when openOutputStream gives null and
     * nothing is copied, and an exception thrown while copying reaches the caller.
     */
    private suspend fun addMediaToGallery(
        context: Context,
        collection: Uri,
        file: File,
        mimeType: String,
        displayName: String
    ): Uri? =
        withContext(Dispatchers.IO) {
            // Insert a MediaStore entry and copy the file's contents into it
            val resolver = context.contentResolver
            // Only the display name and MIME type are set; the target collection comes from the
            // caller, and the MIME type is stored as given without being checked.
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            }
            // also returns the inserted Uri whatever happens inside it. file.inputStream() throws
            // if the source file does not exist.
            resolver.insert(collection, values)?.also { uri ->
                resolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output, BUFFER_SIZE_BYTES)
                    }
                }
            }
        }

    /**
     * Inserts into the shared external images collection.
     */
    suspend fun addImageToGallery(
        context: Context,
        file: File,
        mimeType: String,
        displayName: String
    ): Uri? =
        addMediaToGallery(
            context,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            file, mimeType, displayName
        )

    /**
     * Inserts into the shared external video collection; otherwise it behaves like
     * addImageToGallery.
     */
    suspend fun addVideoToGallery(
        context: Context,
        file: File,
        mimeType: String,
        displayName: String
    ): Uri? =
        addMediaToGallery(
            context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            file, mimeType, displayName
        )

    /**
     * Only builds a File object for parent/name; nothing is checked or created on disk.
     */
    fun createFile(
        inParentDirPath: String?,
        inFileName: String?
    ) = if (inParentDirPath != null && inFileName != null) {

        File("%s/%s".format(inParentDirPath, inFileName))
    } else {
        null
    }

    /**
     * Deletes each file in order and ignores the Boolean result, so a failed delete, such as a
     * non-empty directory, passes silently. A null or empty list does nothing.
     */
    fun deleteFiles(
        inFiles: List<File>?
    ) {
        if (inFiles?.isNotEmpty() == true) {

            for (file in inFiles) {
                file.delete()
            }
        }
    }

    /**
     * True only when parent/name exists and is a directory; a regular file at that path gives
     * false.
     */
    fun directoryExistsAtPath(
        inDirectoryPath: String,
        inDirectoryName: String
    ) = createFile(
        inDirectoryPath,
        inDirectoryName
    )?.let { file ->
        file.exists() && file.isDirectory
    } ?: false

    /**
     * Splits at the last "/"; a path with no slash gives index -1, so false is returned.
     */
    fun fileExistsAtPath(
        inFilePath: String
    ) = inFilePath.lastIndexOf(
        "/"
    ).let { index ->
        index >= 0 && File(
            inFilePath.substring(
                startIndex = 0,
                endIndex = index
            )
        ).fileExists(inFilePath.substring(index + 1))
    }

    /**
     * Returns a File in the app's cacheDir without creating it. It returns null when there is no
     * context, when the extension is empty, or when DeviceHelper reports external storage as not
     * writable, even though cacheDir is internal storage.
     */
    fun generateUniqueCacheFile(
        inFileExtension: String
    ): File? {
        val context = ResourceHelper.appContext()

        return if (context != null && inFileExtension.isNullOrEmpty().not()) {
            if (DeviceHelper.isExternalStorageWritable.not()) {
                null
            } else {
                // A dot is added only when it is missing: "png" and ".png" both give "<uuid>.png".
                // If isValid() rejects the extension, the bare UUID is used as the name.
                File(
                    context.cacheDir,
                    generateUniqueName().let { name ->
                        if (inFileExtension.isValid()) {
                            (if (inFileExtension.startsWith(".").not()) {
                                name + "."
                            } else {
                                name
                            }) + inFileExtension
                        } else {
                            name
                        }
                    }
                )
            }
        } else {
            null
        }
    }

    /**
     * Uses the same naming as generateUniqueCacheFile but places the file in
     * getExternalFilesDir(inDirectoryType). If that call returns null, File(null, name) becomes a
     * relative path made of the name alone.
     */
    fun generateUniqueFile(
        inDirectoryType: String,
        inFileExtension: String
    ): File? {
        val context = ResourceHelper.appContext()

        return if (context != null && inDirectoryType.isNullOrEmpty().not() && inFileExtension.isNullOrEmpty().not()) {

            if (DeviceHelper.isExternalStorageWritable.not()) {
                null
            } else {
                File(
                    context.getExternalFilesDir(inDirectoryType),
                    generateUniqueName().let { name ->
                        if (inFileExtension.isValid()) {
                            (if (inFileExtension.startsWith(".").not()) {
                                name + "."
                            } else {
                                name
                            }) + inFileExtension
                        } else {
                            name
                        }
                    }
                )
            }
        } else {
            null
        }
    }

    /**
     * Random UUID string; generateUniqueCacheFile, generateUniqueFile and
     * writeBitmapToExternalFile all build their file names from it.
     */
    fun generateUniqueName(): String = UUID.randomUUID().toString()

    /**
     * Returns the directory only if it already exists as one; it never creates anything.
     */
    fun getDirectory(
        absoluteDirPath: String
    ): File? {
        val dir = File(absoluteDirPath)
        return if (dir.exists() && dir.isDirectory) {
            dir
        } else {
            null
        }
    }

    /**
     * mkdir creates only the last path component, so this returns null when the parent is missing
     * or when the path is a regular file.
     */
    fun getOrCreateDirectory(
        absoluteDirPath: String
    ): File? {
        val dir = File(absoluteDirPath)
        return if (dir.isDirectory) {

            dir
        } else if (dir.mkdir()) {

            dir
        } else {

            null
        }
    }

    /**
     * Works like getOrCreateDirectory on parent/name, and the parent directory must already exist.
     */
    fun getOrCreateSubdirectory(
        parentAbsolutePath: String,
        inSubdirectoryName: String
    ): File? {
        val dir = File("%s/%s".format(parentAbsolutePath, inSubdirectoryName))

        return if (dir.isDirectory) {

            dir
        } else if (dir.mkdir()) {

            dir
        } else {

            null
        }
    }

    /**
     * Lists the entries under an asset folder. An empty path, a missing context, an IOException or
     * an OutOfMemoryError gives null.
     */
    fun listAssets(
        inAssetPath: String
    ): Array<String>? {
        val context = ResourceHelper.appContext()
        var items: Array<String>? = null

        if (context != null && inAssetPath.isNullOrEmpty().not()) {

            try {
                items = context.assets.list(inAssetPath)

            } catch (e: IOException) {

            } catch (o: OutOfMemoryError) {

            }
        }

        return items
    }

    /**
     * Parses a property-list asset and returns the parser's root array. The stream is closed
     * before returning, and IO or memory errors give null.
     */
    fun loadAssetPropertyListArray(
        inFilename: String
    ): List<Any>? {
        val context = ResourceHelper.appContext()
        var array: ArrayList<Any>? = null

        if (context != null && inFilename.isNullOrEmpty().not()) {

            try {
                context.assets.open(inFilename).use { stream ->
                    array = XMLPropertyListParser(stream).rootArray
                }

            } catch (e: IOException) {

            } catch (o: OutOfMemoryError) {

            }
        }

        return array
    }

    /**
     * Same flow as loadAssetPropertyListArray, but returns the parser's root dictionary.
     */
    fun loadAssetPropertyListDictionary(
        inFilename: String
    ): Map<String, Any>? {
        val context = ResourceHelper.appContext()
        var dictionary: LinkedHashMap<String, Any>? = null

        if (context != null && inFilename.isNullOrEmpty().not()) {

            try {
                context.assets.open(inFilename).use { stream ->
                    dictionary = XMLPropertyListParser(stream).rootDictionary
                }

            } catch (e: IOException) {

            } catch (o: OutOfMemoryError) {

            }
        }

        return dictionary
    }

    /**
     * Asks the content resolver first and, failing that, uses the extension of the last path
     * segment. For example, ".../report.pdf" gives "pdf" and then "application/pdf". A segment
     * with no extension gives an empty extension and so null.
     */
    fun mimeTypeFromUri(
        inUri: Uri?
    ): String? {
        val context = ResourceHelper.appContext()

        return if (context != null && inUri != null) {
            context.contentResolver.getType(inUri) ?: MimeTypeMap.getFileExtensionFromUrl(
                inUri.lastPathSegment
            )?.let { extension ->
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension
                )
            }
        } else {

            null
        }
    }

    /**
     * Delegates to the File extension purgeDirectory for the given path.
     */
    fun purgeDirectory(
        absoluteDirPath: String
    ) {
        File(
            absoluteDirPath
        ).purgeDirectory()
    }

    /**
     * Reads the whole asset into memory. A null context, a null path, an IOException or an
     * OutOfMemoryError all give null, so a null result cannot tell a missing asset from a failed
     * read.
     */
    fun readAsset(
        inAssetPath: String?
    ): ByteArray? {
        val context = ResourceHelper.appContext() ?: return null
        if (inAssetPath == null) {

            return null
        }

        return try {
            context.assets.open(inAssetPath).use { stream ->
                stream.readBytes()
            }

        } catch (e: IOException) {

            null
        } catch (o: OutOfMemoryError) {

            null
        }
    }

    /**
     * Reads the asset as UTF-8 text, the bufferedReader default, and sets it as the view's text.
     * On failure the text is left unchanged. The view is touched directly, so call this on the
     * main thread.
     */
    fun readAssetIntoTextView(
        inAssetPath: String,
        inTextView: TextView
    ) {
        val context = ResourceHelper.appContext()

        if (context != null && inAssetPath.isNullOrEmpty().not()) {

            try {
                inTextView.text = context.assets.open(inAssetPath).bufferedReader().use { reader ->
                    reader.readText()
                }

            } catch (e: IOException) {

            } catch (o: OutOfMemoryError) {

            }
        }
    }

    /**
     * Reads from the app's internal filesDir. It returns null when the file is missing or is a
     * directory, and an IOException from reading reaches the caller.
     */
    @Throws(IOException::class)
    fun readByteArrayFromPrivateFile(
        context: Context,
        filename: String
    ): ByteArray? {
        val file = File(context.filesDir, filename)
        return if (file.exists() && file.isDirectory.not()) {

            file.readBytes()

        } else {

            null
        }
    }

    /**
     * Opens the Uri through the content resolver. A null stream, an IOException (including
     * FileNotFoundException) or an OutOfMemoryError leaves the result null. A SecurityException is
     * not caught.
     */
    fun readByteArrayFromUri(
        inUri: Uri?
    ): ByteArray? {
        val context = ResourceHelper.appContext()
        var data: ByteArray? = null

        if (context != null && inUri != null) {
            try {
                context.contentResolver.openInputStream(inUri)?.use { stream ->
                    data = stream.readBytes()
                }
            } catch (e: IOException) {

            } catch (o: OutOfMemoryError) {

            }
        }

        return data
    }

    /**
     * readAsset's null results pass into toJsonObjectNullable, which is called on a nullable
     * ByteArray.
     */
    fun readJsonAsset(
        inAssetPath: String
    ) = readAsset(inAssetPath).toJsonObjectNullable()

    /**
     * Reads the stream to its end but does not close it, so the caller still owns the stream.
     */
    fun readStream(inStream: InputStream?): ByteArray? = if (inStream == null) {

        null
    } else {
        try {

            inStream.readBytes()

        } catch (e: IOException) {

            null
        } catch (o: OutOfMemoryError) {

            null
        }
    }

    /**
     * Writes the bitmap as a PNG under a UUID name in the app's external Pictures directory; the
     * quality value 100 has no effect on lossless PNG. Any exception shows a localized OK dialog
     * using the given context and then returns null.
     */
    fun writeBitmapToExternalFile(inActivityContext: Context, inBitmap: Bitmap?): File? {
        if (inBitmap == null) return null

        return try {

            val fileName = "${generateUniqueName()}.png"
            val directory =
                inActivityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(directory, fileName)

            FileOutputStream(file).use { stream ->

                inBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
            }

            file

        } catch (e: Exception) {
            val title = "exportErrTitle".localize()
            val message = "exportErrFailedDesc".localize()

            InterfaceHelper.displayDialogWithOK(
                inActivityContext,
                title,
                message
            )

            null
        }
    }

    /**
     * Returns the File only when writeByteArray reports success. A null path or null data, or a
     * failed write, gives null.
     */
    fun writeByteArrayToFile(
        absoluteFilePath: String?,
        data: ByteArray?
    ): File? = if (absoluteFilePath != null && data != null) {
        val file = File(absoluteFilePath)
        if (file.writeByteArray(data)) {
            file
        } else {
            null
        }
    } else {
        null
    }

    /**
     * Writes with MODE_PRIVATE in the app's files directory, replacing any existing file with that
     * name. An IOException is left to the caller.
     */
    @Throws(IOException::class)
    fun writeByteArrayToPrivateFile(
        context: Context,
        filename: String,
        data: ByteArray
    ) {
        context.openFileOutput(
            filename,
            Context.MODE_PRIVATE
        ).use { stream ->
            stream.write(data)
            stream.flush()
        }
    }

    /**
     * Writes to a new UUID-named file in the external Downloads files directory.
     * generateUniqueFile can return null, so writeByteArray is a nullable-receiver extension here,
     * and its handling of null decides the result.
     */
    fun writeByteArrayToUniqueFile(
        data: ByteArray?,
        fileExtension: String?
    ): File? = if (fileExtension != null && data != null) {
        val file = generateUniqueFile(
            Environment.DIRECTORY_DOWNLOADS,
            fileExtension
        )

        if (file.writeByteArray(data)) {
            file
        } else {
            null
        }

    } else {

        null
    }

    /**
     * Returns the file that takeScreenshot's callback writes. The value is set only if the
     * callback runs before takeScreenshot returns; otherwise null is returned.
     */
    fun writeImageViewToExternalFile(imageView: ImageView?): File? {
        if (imageView == null) return null

        var file: File? = null

        BitmapHelper.takeScreenshot(imageView) { bitmap ->
            file = writeBitmapToExternalFile(imageView.context, bitmap)
        }

        return file
    }

    /**
     * Same as writeByteArrayToFile, but writes through the String extension writeString.
     */
    fun writeStringToFile(
        absoluteFilePath: String?,
        data: String?
    ): File? = if (absoluteFilePath != null && data != null) {
        val file = File(absoluteFilePath)
        if (file.writeString(data)) {
            file
        } else {
            null
        }
    } else {
        null
    }

    /**
     * Encodes the string as UTF-8, the toByteArray default, and writes it privately, replacing any
     * existing file with that name.
     */
    @Throws(IOException::class)
    fun writeStringToPrivateFile(
        context: Context,
        filename: String,
        data: String
    ) {
        context.openFileOutput(
            filename,
            Context.MODE_PRIVATE
        ).use { stream ->
            stream.write(data.toByteArray())
            stream.flush()
        }
    }

}
