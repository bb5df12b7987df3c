package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import com.soltanex.android.utils.extensions.fileExists
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.localize
import com.soltanex.android.utils.extensions.purgeDirectory
import com.soltanex.android.utils.extensions.writeByteArray
import com.soltanex.android.utils.extensions.writeString
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

@Suppress("unused")
/** Provides helper methods to easily perform file and directory operations. */
object FileHelper {
    /** PDF file extension. */
    const val FILE_EXTENSION_PDF = "pdf"
    /** PNG file extension. */
    const val FILE_EXTENSION_PNG = "png"

    /** Default buffer size. */
    internal const val BUFFER_SIZE_BYTES = 1024 * 16
    /** GIF image mime type. */
    internal const val MIMETYPE_GIF = "image/gif"
    /** HTML mime type. */
    internal const val MIMETYPE_HTML = "text/html"
    /** URL form encoding mime type. */
    internal const val MIMETYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded"
    /** JSON mime type. */
    internal const val MIMETYPE_JSON = "application/json; charset=utf-8"
    /** PDF mime type. */
    internal const val MIMETYPE_PDF = "application/pdf"
    /** PNG image mime type. */
    internal const val MIMETYPE_PNG = "image/png"
    /** Plain text mime type. */
    internal const val MIMETYPE_PLAINTEXT = "text/plain"

    /**
     * Examine if a directory (at path= `inDirectoryPath` & name= `inDirectoryName`) exists on the
     * file system.
     */
    fun directoryExistsAtPath(inDirectoryPath: String, inDirectoryName: String): Boolean {
        val directory = createFile(inDirectoryPath, inDirectoryName) ?: return false

        // Both checks are needed, since exists() is also true for a regular file with that name.
        return directory.exists() && directory.isDirectory
    }

    /** Examine if a given File exists at the specified file path. */
    fun fileExistsAtPath(inFilePath: String): Boolean {
        // A path without "/" gives index -1, and false is returned.
        val separatorIndex = inFilePath.lastIndexOf("/")
        if (separatorIndex < 0) return false
        val directoryName = inFilePath.substring(0, separatorIndex)
        // For "/data/files/a.txt" this gives directory "/data/files" and name "a.txt".
        val fileName = inFilePath.substring(separatorIndex + 1)

        return File(directoryName).fileExists(fileName)
    }

    /* Generates a new File object (not yet created) within the app's cache directory. The
     * file is guaranteed to have a unique (generated) filename and has the given extension.
     *
     * @param inFileExtension The extension to be used for the generated file.
     *
     * @return File object.
     *
     * <p>The overall directory structure looks like:
     *
     * <p>app root directory (/data/data/com.package.name/) cache/ |- GeneratedUUID.ext
     */
    fun generateUniqueCacheFile(inFileExtension: String): File? {
        val context = ResourceHelper.appContext()
        if (context == null || inFileExtension.isNullOrEmpty()) {
            return null
        }

        if (!DeviceHelper.isExternalStorageWritable) {
            return null
        }

        val cacheDirectory = context.cacheDir
        val uuid = generateUniqueName()

        val name: String
        // A leading dot is not doubled. Both "pdf" and ".pdf" give "<uuid>.pdf". An extension that
        // fails isValid gives the bare uuid with no dot.
        name = when {
            inFileExtension.isValid() -> {
                if (inFileExtension.startsWith(".")) {
                    "$uuid$inFileExtension"
                } else {
                    "$uuid.$inFileExtension"
                }
            }
            else -> uuid
        }

        return File(cacheDirectory, name)
    }

    /* Generates a new File object (not yet created) within the app's external files directory
     * for the given directory Environment type. The file is guaranteed to have a unique
     * (generated) filename and has the given extension.
     *
     * @param inDirectoryType The type of directory where the file is to be created. e.g.
     *                        Environment#DIRECTORY_PICTURES.
     * @param inFileExtension The extension to be used for the generated file.
     *
     * @return File object.
     */
    fun generateUniqueFile(inDirectoryType: String, inFileExtension: String): File? {
        val context = ResourceHelper.appContext()
        if (context == null || inDirectoryType.isNullOrEmpty() || inFileExtension.isNullOrEmpty()) {
            return null
        }

        if (!DeviceHelper.isExternalStorageWritable) {
            return null
        }

        // getExternalFilesDir may return null; File(null, name) then resolves name relative to the
        // process working directory.
        val path = context.getExternalFilesDir(inDirectoryType)
        val uuid = generateUniqueName()

        val name: String
        // Same naming rule as the cache file: "png" or ".png" both give "<uuid>.png".
        name = when {
            inFileExtension.isValid() -> {
                if (inFileExtension.startsWith(".")) {
                    "$uuid$inFileExtension"
                } else {
                    "$uuid.$inFileExtension"
                }
            }
            else -> uuid
        }

        return File(path, name)
    }

    /** Generates a unique name. */
    fun generateUniqueName(): String {
        // A random version 4 UUID string, 36 characters long, so generated names do not collide in
        // practice.
        return UUID.randomUUID().toString()
    }

    /** Retrieve [File] for a given directory file path. */
    fun getDirectory(absoluteDirPath: String): File? {
        val directory = File(absoluteDirPath)
        // Null distinguishes a missing path from a path that names a regular file, and both are
        // rejected.
        if (!directory.exists()) return null
        if (!directory.isDirectory) return null

        return directory
    }

    /** Retrieve [File] with the given file path. If the directory doesn't exist, create it. */
    fun getOrCreateDirectory(absoluteDirPath: String): File? {
        val directory = File(absoluteDirPath)

        if (directory.isDirectory) {
            return directory
        } else {
            // mkdir creates only the last path segment. It fails, and null is returned, when a
            // parent is missing or a regular file already sits at the path.
            if (!directory.mkdir()) return null
        }

        return directory
    }

    /* Gets an existing subdirectory at given file path::
     *
     * <p>parentAbsolutePath -- /files/Media/ subdirectory -- /Books
     *
     * <p>Check if a dir called Books exists in parentAbsolutePath. If a Books subdirectory does
     * not exist, create one there.
     *
     * @param parentAbsolutePath Directory where Books folder is to be created in.
     * @param inSubdirectoryName Subdirectory name to be searched in Dir path.
     *
     * @return File object.
     */
    fun getOrCreateSubdirectory(parentAbsolutePath: String, inSubdirectoryName: String): File? {
        // "/files/Media" and "Books" give "/files/Media/Books". A parent ending in "/" produces a
        // double slash, which File tolerates.
        val path = String.format("%s/%s", parentAbsolutePath, inSubdirectoryName)
        val file = File(path)
        if (file.isDirectory) {
            return file
        } else {
            // As with getOrCreateDirectory, only the final segment is created, so the parent must
            // already exist.
            if (!file.mkdir()) return null
        }

        return file
    }

    /** Purge all files from the given directory. */
    fun purgeDirectory(absoluteDirPath: String) {
        val directory = File(absoluteDirPath)
        directory.purgeDirectory()
    }

    /** Resolves the mime type of the given [Uri], falling back to its file extension. */
    fun mimeTypeFromUri(inUri: Uri?): String? {
        val context = ResourceHelper.appContext()
        if (context == null || inUri == null) {
            return null
        }

        // The content resolver is asked first. The extension lookup is only a fallback for uris
        // whose provider reports no type.
        var mimeType = context.contentResolver.getType(inUri)
        if (mimeType == null) {
            val extension = MimeTypeMap.getFileExtensionFromUrl(inUri.lastPathSegment)
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
        }

        return mimeType
    }

    // ------------------------------------------------------------------------
    // Asset File Read/Write Operations
    // ------------------------------------------------------------------------

    /** Lists the asset names at the given asset path. */
    fun listAssets(inAssetPath: String): Array<out String>? {
        val context = ResourceHelper.appContext()
        if (context == null || inAssetPath.isNullOrEmpty()) {
            return null
        }

        // OutOfMemoryError is caught along with IOException, so every failure surfaces as null
        // instead of crashing.
        return try {
            context.assets.list(inAssetPath)
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /** Load asset property list dictionary representation into a generic key value map. */
    fun loadAssetPropertyListDictionary(inFilename: String): Map<String, Any>? {
        val context = ResourceHelper.appContext()
        if (context == null || inFilename.isNullOrEmpty()) {
            return null
        }

        return try {
            // use closes the asset stream even when parsing throws.
            context.assets.open(inFilename).use { stream ->
                val parser = XMLPropertyListParser(stream)

                parser.rootDictionary
            }
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Loads an array property list: The array is returned as list. Every item of the array will be
     * put into the list.
     */
    fun loadAssetPropertyListArray(inFilename: String): List<Any>? {
        val context = ResourceHelper.appContext()
        if (context == null || inFilename.isNullOrEmpty()) {
            return null
        }

        return try {
            context.assets.open(inFilename).use { stream ->
                val parser = XMLPropertyListParser(stream)

                parser.rootArray
            }
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Read data from app asset.
     *
     * @param inAssetPath The desired filename. e.g. `test.txt`
     */
    fun readAsset(inAssetPath: String?): ByteArray? {
        val context = ResourceHelper.appContext()
        if (context == null || inAssetPath == null) {
            return null
        }

        return try {
            // The whole asset is read into memory. A very large asset ends in the OutOfMemoryError
            // branch and returns null.
            context.assets.open(inAssetPath).use { stream ->
                val byteArray = stream.readBytes()
                byteArray
            }
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /** Read the contents of an app asset file into a text view. */
    fun readAssetIntoTextView(inAssetPath: String, inTextView: TextView) {
        val context = ResourceHelper.appContext()
        if (context == null || inAssetPath.isNullOrEmpty()) {
            return
        }

        // On a read failure the function returns early, so the text view keeps its previous text.
        val text = try {
            context.assets.open(inAssetPath).bufferedReader().use {
                it.readText()
            }
        } catch (e: IOException) {
            return
        } catch (e: OutOfMemoryError) {
            return
        }

        inTextView.text = text
    }

    /** Reads the contents of an asset JSON file. */
    fun readJsonAsset(inAssetPath: String): JsonObject? {
        // A missing or unreadable asset yields null before any JSON parsing is attempted.
        val assetData = readAsset(inAssetPath) ?: return null

        return GsonHelper.jsonObjectFromData(assetData)
    }

    /**
     * Write data to an internal private file stored on the device.
     *
     * @param context The context.
     * @param filename The name of the file (without directory structure).
     * @param data The data to be saved.
     */
    @Throws(IOException::class)
    fun writeByteArrayToPrivateFile(context: Context, filename: String, data: ByteArray) {
        // MODE_PRIVATE replaces any existing file of that name instead of appending.
        val file = context.openFileOutput(filename, Context.MODE_PRIVATE)

        file.use {
            it.write(data)
            it.flush()
        }
    }

    /**
     * Write string data to an internal private file stored on the device.
     *
     * @param context The context.
     * @param filename The name of the file.
     * @param data The data to be saved.
     */
    @Throws(IOException::class)
    fun writeStringToPrivateFile(context: Context, filename: String, data: String) {
        val file = context.openFileOutput(filename, Context.MODE_PRIVATE)

        file.use {
            // Kotlin's toByteArray defaults to UTF-8.
            val byteArray = data.toByteArray()

            it.write(byteArray)
            it.flush()
        }
    }

    /**
     * Read the contents of a private file stored on the device.
     *
     * @param context The context.
     * @param filename The name of the file.
     */
    @Throws(IOException::class)
    fun readByteArrayFromPrivateFile(context: Context, filename: String): ByteArray {
        // filesDir is the directory openFileOutput writes to, so this reads back files written by
        // the two methods above.
        val file = File(context.filesDir, filename)

        // A missing file makes readBytes throw FileNotFoundException, an IOException, as declared.
        val byteArray = file.readBytes()

        return byteArray
    }

    /**
     * Write array of bytes to a file at given path.
     *
     * @param absoluteFilePath The path of the file where bytes are to be written.
     * @param data The array of bytes which is to be written to the file.
     */
    fun writeByteArrayToFile(absoluteFilePath: String?, data: ByteArray?): File? {
        if (absoluteFilePath == null || data == null) {
            return null
        }

        val file = File(absoluteFilePath)

        // A false result from the write yields null, so callers never receive a File that was not
        // written.
        return if (file.writeByteArray(data)) {
            file
        } else {
            null
        }
    }

    /**
     * Write a String to a file at given path.
     *
     * @param absoluteFilePath The path of the file where the string is to be written.
     * @param data The string which is to be written to the file.
     */
    fun writeStringToFile(absoluteFilePath: String?, data: String?): File? {
        if (absoluteFilePath == null || data == null) {
            return null
        }

        val file = File(absoluteFilePath)

        return if (file.writeString(data)) {
            file
        } else {
            null
        }
    }

    /**
     * Write an [ImageView] as an image to a unique file within the application's external storage
     * directory.
     *
     * @param imageView The [ImageView] to export as a [File].
     *
     * @return [File] object.
     */
    fun writeImageViewToExternalFile(imageView: ImageView?): File? {
        if (imageView == null) {
            return null
        }

        var file: File? = null

        // The file is assigned inside the callback, so the returned value only holds what the
        // callback set before takeScreenshot returned; otherwise it stays null.
        BitmapHelper.takeScreenshot(imageView) { bitmap ->
            file = writeBitmapToExternalFile(imageView.context, bitmap)
        }

        return file
    }

    fun writeBitmapToExternalFile(inActivityContext: Context, inBitmap: Bitmap?): File? {
        if (inBitmap == null) {
            return null
        }

        try {
            // The name is always a fresh uuid with a ".png" extension, for example "<uuid>.png".
            val filename = "${generateUniqueName()}.$FILE_EXTENSION_PNG"

            val directoryPath = inActivityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val directory = File(directoryPath, filename)

            val fos = FileOutputStream(directory)

            fos.use {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                inBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                it.flush()
            }

            return directory
        } catch (ex: Exception) {
            val exportErrTitle = "exportErrTitle".localize()
            val exportErrDesc = "exportErrFailedDesc".localize()
            InterfaceHelper.displayDialogWithOK(inActivityContext, exportErrTitle, exportErrDesc)
        }

        return null
    }

    /**
     * Write array of bytes to a file within the application's specific external storage directory
     * for downloads. The file is guaranteed to have a unique name.
     *
     * @param data The array of bytes which is to be written to the file.
     * @param fileExtension The desired file extension. e.g. "pdf"
     *
     * @return [File] object.
     */
    fun writeByteArrayToUniqueFile(data: ByteArray?, fileExtension: String?): File? {
        if (fileExtension == null || data == null) {
            return null
        }

        // Unique files written here go into the app's external Downloads directory.
        val directoryType = Environment.DIRECTORY_DOWNLOADS

        // generateUniqueFile returns null when there is no context, when the extension is empty,
        // or when external storage is not writable.
        val file = generateUniqueFile(directoryType, fileExtension)

        return if (file.writeByteArray(data)) {
            file
        } else {
            null
        }
    }

    /**
     * Read the contents of the [InputStream].
     *
     * @param inStream The stream to be read from.
     */
    fun readStream(inStream: InputStream?): ByteArray? {
        if (inStream == null) {
            return null
        }

        return try {
            // The stream is read to its end but not closed here; closing it stays the caller's
            // job.
            inStream.readBytes()
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Read the contents of the [Uri].
     *
     * @param inUri The [Uri] to be read from.
     */
    fun readByteArrayFromUri(inUri: Uri?): ByteArray? {
        val context = ResourceHelper.appContext()
        if (context == null || inUri == null) {
            return null
        }

        return try {
            // openInputStream may return null, and the safe call then makes the result null.
            val stream: InputStream? = context.contentResolver.openInputStream(inUri)

            stream?.use {
                it.readBytes()
            }
        } catch (e: IOException) {
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Adds a file to a specific media store content provider [Uri].
     *
     * @see [MediaStore.Images.Media.EXTERNAL_CONTENT_URI]
     */
    @SuppressLint("InlinedApi")
    suspend fun addToMediaStore(
        context: Context,
        file: File,
        mimeType: String,
        displayName: String,
        externalContentUri: Uri,
    ): Uri? {
        // Resolver and file I/O run on Dispatchers.IO, so callers may invoke this from the main
        // thread.
        return withContext(Dispatchers.IO) {
            val resolver = context.contentResolver

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.TITLE, file.name)
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            }

            // On Android 10 and later the entry is inserted with IS_PENDING set to 1, which keeps
            // it hidden from other apps while its bytes are still being written.
            if (PlatformHelper.hasAndroid10()) {
                values.put(MediaStore.Video.Media.IS_PENDING, 1)
            }

            try {
                // insert returns null when the provider refuses the row, and the whole call then
                // yields null.
                val uri = resolver.insert(externalContentUri, values)

                if (uri == null) {
                    null
                } else {
                    // If openFileDescriptor returns null, no bytes are copied, but the inserted
                    // uri is still returned below.
                    resolver.openFileDescriptor(uri, "w")?.let { pfd ->
                        FileOutputStream(pfd.fileDescriptor).use { fileOutputStream ->

                            // Copy the file's bytes into the new media store entry
                            file.inputStream().use { inputStream ->
                                inputStream.copyTo(fileOutputStream)
                            }

                            // Flush the written bytes
                            fileOutputStream.flush()
                        }
                    }

                    // Clearing IS_PENDING here makes the finished entry visible. It only runs
                    // after the copy block, so other apps never see a half-written file on Android
                    // 10 and later.
                    if (PlatformHelper.hasAndroid10()) {
                        // The values are cleared first so that the update changes only IS_PENDING
                        // and leaves the columns set at insert alone.
                        values.clear()
                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                        resolver.update(uri, values, null, null)
                    }

                    uri
                }
            } catch (e: Exception) {
                // Any failure during insert, copy or update is printed and turned into a null
                // result rather than thrown to the caller.
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Adds a file to the image gallery media store content provider.
     *
     * @see [addToMediaStore]
     */
    suspend fun addImageToGallery(
        context: Context,
        file: File,
        mimeType: String,
        displayName: String,
    ): Uri? {
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        return addToMediaStore(context, file, mimeType, displayName, contentUri)
    }

    /**
     * Adds a file to the video gallery media store content provider.
     *
     * @see [addToMediaStore]
     */
    suspend fun addVideoToGallery(
        context: Context,
        file: File,
        mimeType: String,
        displayName: String,
    ): Uri? {
        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        return addToMediaStore(context, file, mimeType, displayName, contentUri)
    }

    /**
     * Construct a full file path.
     *
     * @param parentDirPath The absolute parent folder path where the file resides.
     * @param filename Sub folder name or filename.
     */
    fun createFilePath(parentDirPath: String?, filename: String?): String? {
        return if (parentDirPath == null || filename == null) {
            null
        } else String.format("%s/%s", parentDirPath, filename)
    }

    /**
     * Construct a full file path.
     *
     * @param parentDirPath The absolute parent folder path where the sub folder resides.
     * @param subdirectoryPath Sub folder path within the parent folder.
     * @param filename Filename within the sub folder.
     */
    fun createFilePath(parentDirPath: String?, subdirectoryPath: String?, filename: String?): String? {
        return if (parentDirPath == null || subdirectoryPath == null || filename == null) {
            null
        } else String.format("%s/%s/%s", parentDirPath, subdirectoryPath, filename)
    }

    /**
     * Create [File] Object for a given absolute directory and subdirectory/filename.
     *
     * @param inParentDirPath The absolute parent folder path where the sub folder/file will
     * reside.
     * @param inFileName Sub folder name or filename.
     */
    fun createFile(inParentDirPath: String?, inFileName: String?): File? {
        // Null for either part gives null instead of a File with a "null" path segment.
        return if (inParentDirPath == null || inFileName == null) {
            null
        } else File(createFilePath(inParentDirPath, inFileName))
    }

    /** Deletes all passed in files from their filesystem. */
    fun deleteFiles(inFiles: List<File>?) {
        if (inFiles.isNullOrEmpty()) {
            return
        }

        // The results of delete are ignored, so files that cannot be deleted are skipped silently.
        inFiles.forEach { file ->
            file.delete()
        }
    }
}
