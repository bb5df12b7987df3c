/*
 * Null-tolerant extensions on File for checking, creating, listing, deleting, reading and writing
 * files and directories, plus unzipping, free-space queries and content URIs. Most functions first
 * require the receiver to be an existing directory (read, rename and uri need an existing file)
 * and otherwise return null, false, an empty array or do nothing. Path and file construction for
 * named children goes through FileHelper. The write-into-directory functions build a File in the
 * directory and delegate to writeByteArray or writeString, turning a failed write into null.
 */
package com.soltanex.android.utils.extensions

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import androidx.core.content.FileProvider
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

/**
 * Null when the receiver is not an existing directory or filename is null; otherwise FileHelper
 * joins the directory path and filename.
 */
fun File?.createFilePath(filename: String?): String? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    return if (filename != null) {
        FileHelper.createFilePath(directory.path, filename!!)
    } else null
}

/**
 * Null if either argument is null; FileHelper joins directory, subdirectory path and filename.
 */
fun File?.createFilePath(subdirectoryPath: String?, filename: String?): String? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    return if (subdirectoryPath != null && filename != null) {
        FileHelper.createFilePath(directory.path, subdirectoryPath!!, filename!!)
    } else null
}

/**
 * Null receiver, a plain file or a null filename gives null; otherwise the result comes from
 * FileHelper.createFile with the directory path.
 */
fun File?.createFile(filename: String?): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    return if (filename != null) {
        FileHelper.createFile(directory.path, filename!!)
    } else null
}

fun File?.createSubdirectories(subdirectoryPath: String): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    // mkdirs creates every missing level, so a path such as "a/b" yields both a and a/b.
    val subdirectory = File("%s/%s".format(directory.absolutePath, subdirectoryPath))
    subdirectory.mkdirs()
    // mkdirs also returns false when the directory already exists, so success is judged by
    // isDirectory afterwards, and an existing directory is returned as well.
    return if (subdirectory.isDirectory) subdirectory else null
}

fun File?.deleteIfEmpty() {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return
    // isEmpty also reports true when listFiles returns null, so a delete is then attempted.
    if (directory.isEmpty()) {
        directory.delete()
    }
}

fun File?.directoryExists(): Boolean {
    return this?.takeIf { it.exists() && it.isDirectory }?.exists() ?: false
}

fun File?.fileExists(filename: String): Boolean {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return false
    return try {
        // Matches only direct entry names, not nested paths; a null from list() falls through to
        // false.
        directory.list()?.contains(filename)
    } catch (e: Exception) {
        false
    } ?: false
}

/**
 * Runs on Dispatchers.IO because the StorageManager query can block; gives null for a null
 * receiver, a missing StorageManager or an IOException.
 */
suspend fun File?.getAllocatableBytes(context: Context): Long? {
    return withContext(Dispatchers.IO) {
        allocatableBytes(this@getAllocatableBytes, context)
    }
}

/**
 * Bytes that can be allocated on the volume holding the file; before API 26 the usable space.
 */
private fun allocatableBytes(file: File?, context: Context): Long? {
    file ?: return null
    // StorageManager.getAllocatableBytes and getUuidForPath exist only from API 26.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return file.usableSpace
    val storageManager = context.getSystemService(StorageManager::class.java) ?: return null
    return try {
        // getUuidForPath picks the volume holding the file; allocatable bytes can include cached
        // data the system is able to clear, so the value can exceed usableSpace.
        storageManager.getAllocatableBytes(storageManager.getUuidForPath(file))
    } catch (e: IOException) {
        null
    }
}

fun File?.getOrCreateSubdirectory(subdirectoryName: String): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    val subdirectory = File("%s/%s".format(directory.absolutePath, subdirectoryName))

    return when {
        subdirectory.isDirectory -> {
            subdirectory
        }
        // mkdir creates a single level, so a name whose parent is missing, or a path taken by a
        // plain file, ends in null.
        subdirectory.mkdir() -> {
            subdirectory
        }
        else -> {
            null
        }
    }
}

/**
 * Never creates anything; a plain file with that name gives null.
 */
fun File?.getSubdirectory(subdirectoryName: String): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null
    val subdirectory = File("%s/%s".format(directory.absolutePath, subdirectoryName))

    return when {
        subdirectory.exists() && subdirectory.isDirectory -> {
            subdirectory
        }
        else -> {
            null
        }
    }
}

fun File?.isEmpty(): Boolean {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return false
    val files = directory.listFiles()

    // A null listFiles result counts as empty, while a null receiver or non-directory counts as
    // not empty.
    return files == null || files.isEmpty()
}

fun File?.listFilenames(): Array<String> {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return emptyArray()
    return try {
        directory.list()
    } catch (e: Exception) {
        null
    } ?: emptyArray()
}

fun File?.purgeDirectory() {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return

    val files = directory.listFilenames()

    // Only direct entries are deleted and results are ignored; a non-empty subdirectory stays in
    // place.
    for (file in files) {
        File("${directory.path}/$file").delete()
    }
}

fun File?.readByteArray(): ByteArray? {
    val file = this?.takeIf { it.exists() && it.isFile } ?: return null

    return try {
        // The whole file is loaded into memory; OutOfMemoryError is caught so a very large file
        // yields null.
        file.readBytes()
    } catch (e: IOException) {
        null
    } catch (e: OutOfMemoryError) {
        null
    }
}

fun File?.renameTo(newFilename: String): File? {
    val file = this?.takeIf { it.exists() && it.isFile } ?: return null

    // Only the last segment is replaced; the file stays in its parent directory.
    val newPath = File(file.absoluteFile.parentFile, newFilename).absolutePath
    // The File for the new path is returned whether or not renameTo reports success.
    return File(newPath).also(file::renameTo)
}

fun File?.subdirectoryExists(directoryName: String): Boolean {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return false

    // The child File comes from createFile with the name, and only an existing directory there
    // counts.
    return when (val subDirectory = directory.createFile(directoryName)) {
        null -> false
        else -> subDirectory.exists() && subDirectory.isDirectory
    }
}

/**
 * Depth-first: fileAction receives only plain files, never directories, and each subdirectory is
 * entered through this same function.
 */
fun File?.traverseDirectory(fileAction: (File) -> Unit) {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return

    if (!directory.exists())
        return

    // An unreadable directory (null listFiles) is skipped without error.
    directory.listFiles()?.let { directoryFiles ->
        for (file in directoryFiles) {
            if (file.isDirectory) {
                file.traverseDirectory(fileAction)
            } else {
                fileAction.invoke(file)
            }
        }
    }
}

fun File?.unzip(zippedFile: File): Boolean {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return false

    return try {
        // zip4j extracts every entry into the directory path; a ZipException is printed and
        // reported as false.
        val zip = ZipFile(zippedFile)
        zip.extractAll(directory.path)
        true
    } catch (e: ZipException) {
        e.printStackTrace()
        false
    }
}

fun File?.uri(context: Context): Uri? {
    val file = this?.takeIf { it.exists() && it.isFile } ?: return null

    return when {
        PlatformHelper.hasNougat() -> {
            // FileProvider builds a content URI under authority packageName + ".provider", which
            // must match a provider declared for the app or getUriForFile throws
            // IllegalArgumentException.
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        }
        else -> {
            Uri.fromFile(file)
        }
    }
}

fun File?.writeByteArray(data: ByteArray?): Boolean {
    // No existence check: the file is created or overwritten, and a missing parent directory
    // surfaces as an IOException, giving false.
    val file = this ?: return false
    data ?: return false

    return try {
        file.writeBytes(data)
        true
    } catch (e: IOException) {
        false
    } catch (e: OutOfMemoryError) {
        false
    }
}

fun File?.writeByteArrayToFile(fileName: String?, data: ByteArray?): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null

    return when {
        // A failed write returns null from the whole function through the non-local return inside
        // also.
        fileName != null && data != null -> File(directory, fileName!!).also { file ->
            if (!file.writeByteArray(data)) {
                return null
            }
        }
        else -> null
    }
}

fun File?.writeString(data: String?): Boolean {
    val file = this ?: return false
    data ?: return false

    return try {
        // writeText replaces existing content and encodes as UTF-8 by default.
        file.writeText(data)
        true
    } catch (e: IOException) {
        false
    } catch (e: OutOfMemoryError) {
        false
    }
}

fun File?.writeStringToFile(filename: String?, data: String?): File? {
    val directory = this?.takeIf { it.exists() && it.isDirectory } ?: return null

    return when {
        // Same pattern as writeByteArrayToFile: a failed write returns null from the function.
        filename != null && data != null -> File(directory, filename!!).also { file ->
            if (!file.writeString(data)) {
                return null
            }
        }
        else -> null
    }
}
