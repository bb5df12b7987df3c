/*
 * Stores tile image bytes as files in the context's cache directory and records each written file
 * name in an in-memory map. The name is built from zoom, x, y, layer params and timestamps, so it
 * serves as both the file name and the lookup key. checkCache reads only files whose name is in
 * the map, so files left from an earlier process are never served. The first checkCache call
 * starts a purge that runs every five minutes on a fresh thread and deletes prefixed files older
 * than three minutes. The map is synchronized because the purge and the callers touch it from
 * different threads.
 */
package com.soltanex.android.maps.one_tile

import android.util.Log
import com.soltanex.android.maps.one_tile.OneTileHelper.MILLIS_PER_MINUTE
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.HashMap
import java.util.Locale

object OneTileCache {

    private var sTileCache: MutableMap<String, String> = HashMap()
    private var sPurgeTimer: BackgroundTimer?   = null

    private val sCachedFileNamePrepend = "iMap"
    private val sFilenameFormat        = "${sCachedFileNamePrepend}%d-%d-%d-%s-%s.png"

    /**
     * Five minutes in milliseconds, used both as the first delay and as the repeat interval of the
     * purge timer.
     */
    private val PURGE_TIME_INTERVAL = 300000

    private val sPurgeCacheRunnable = Runnable {
        purgeStaleTiles()
    }

    private fun purgeStaleTiles() {
        val cacheDir = OneTileManager.getContext()?.cacheDir ?: return

        val files = cacheDir.listFiles()
        val now = System.currentTimeMillis()

        var modifiedDate: Long
        var length: Long
        var filename: String

        for (index in files.indices) {
            modifiedDate = files[index].lastModified()
            filename = files[index].name
            // Only files carrying the cache prefix are considered, so other files in the cache
            // directory are left alone.
            if (!filename.startsWith(sCachedFileNamePrepend))
                continue

            length = now - modifiedDate
            // A file counts as stale when it is older than three minutes, that is 180000 ms; a
            // file written 200000 ms ago is deleted, and one written 100000 ms ago is kept.
            if (length > ((MILLIS_PER_MINUTE * 3).toLong())) {
                files[index].delete()
                // The map key equals the file name, so removing it makes checkCache stop serving
                // the deleted tile.
                synchronized(sTileCache) { sTileCache.remove(files[index].name) }
            }
        }
    }

    fun cache(inRequest: OneTileRequest, inData: ByteArray): Boolean {
        val cachedFileName = String.format(Locale.US, sFilenameFormat,
                    inRequest.tilePath.zoom, inRequest.tilePath.x, inRequest.tilePath.y,
                    inRequest.layerParams, inRequest.timestamps)
        Log.d("OneTileCache", "cache: filename = $cachedFileName")

        synchronized(sTileCache) {
            sTileCache.put(cachedFileName, "true")
        }

        // With no context available, the name stays recorded and true is returned although nothing
        // is written.
        val cacheDir = OneTileManager.getContext()?.cacheDir ?: return true

        val file = File(cacheDir, cachedFileName)
        try {
            val fos = FileOutputStream(file)
            fos.write(inData)
            fos.close()
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

        return true
    }

    fun checkCache(inRequest: OneTileRequest): ByteArray? {
        var bytes: ByteArray? = null
        var file: RandomAccessFile? = null

        // Starts the purge timer lazily on the first lookup; later lookups reuse it.
        if (sPurgeTimer == null)
            sPurgeTimer =
                BackgroundTimer(sPurgeCacheRunnable, PURGE_TIME_INTERVAL.toLong(), PURGE_TIME_INTERVAL.toLong())

        val cachedFileName = String.format(Locale.US, sFilenameFormat,
            inRequest.tilePath.zoom, inRequest.tilePath.x, inRequest.tilePath.y,
            inRequest.layerParams, inRequest.timestamps)

        val tile: String?
        synchronized(sTileCache) {
            tile = sTileCache[cachedFileName]
        }

        // A name missing from the map yields null without any disk access.
        if (tile != null) {
            try {
                val cacheDir = OneTileManager.getContext()?.cacheDir ?: return null

                val tiledFile = File(cacheDir, cachedFileName)
                file = RandomAccessFile(tiledFile, "r")
                bytes = ByteArray(file.length().toInt())
                file.readFully(bytes)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            try {
                file?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }

        return bytes
    }
}
