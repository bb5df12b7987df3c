/*
 * Stores tile bytes as files in the app cache directory and records each file's key in an
 * in-memory map. checkCache reads a file only if its key is in that map. The first checkCache call
 * starts a BackgroundTimer that clears the map every five minutes. After a clear, files stay on
 * disk but are not read again until cache registers their key anew.
 */
package com.soltanex.android.maps.tile

import com.soltanex.android.maps.SwarmManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Locale

object SwarmTileCache {

    /**
     * Values are always "true"; only whether a key is present matters. Every access locks on the
     * map, since the cleanup runs on another thread.
     */
    private val cachedKeys = HashMap<String, String>()

    private var backgroundTimer : BackgroundTimer? = null
    /**
     * Clears only the keys, not the files. BackgroundTimer runs this on a fresh Thread each tick.
     */
    private val cleanupTask = Runnable { synchronized(cachedKeys) { cachedKeys.clear() } }

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun cache( inRequest: SwarmTileRequest, inData: ByteArray): Boolean {
        //noinspection HardCodedStringLiteral
        //noinspection HardCodedStringLiteral

        val cachedKey = String.format( Locale.US, "iMap%d-%d-%d-%s-%s.gif", inRequest.tilePath.zoom, inRequest.tilePath.x, inRequest.tilePath.y, inRequest.layerParams, inRequest.timestamps )
        // The key is registered before the write, so it stays even if writing fails. A later
        // checkCache then finds a missing file and returns null. Example: zoom 3, x 4, y 2, layers
        // "radar", times "t" give "iMap3-4-2-radar-t.gif".
        synchronized(cachedKeys) { cachedKeys[cachedKey] = "true" }

        // With no context or cache directory nothing is written, yet the key is kept and true is
        // returned.
        SwarmManager.context?.cacheDir?.let { cacheDirectory ->
            File(cacheDirectory, cachedKey).let { outputFile ->
                try {
                    val outputStream = FileOutputStream( outputFile )
                    outputStream.write(inData)
                    outputStream.close()
                } catch ( ignored: IOException ) {
                    // An IOException while opening or writing the file ends in false.
                    return false
                }
            }
        }

        return true
    }

    fun checkCache( inRequest: SwarmTileRequest ): ByteArray? {
        if ( backgroundTimer == null ) {
            // 5 * 60 * 1000 = 300,000 ms, used as both first delay and repeat interval.
            backgroundTimer = BackgroundTimer( cleanupTask, 5 * 60 * 1000L, 5 * 60 * 1000L )       // 5min looping clean-up
        }

        //noinspection HardCodedStringLiteral
        val cachedKey = String.format( Locale.US, "iMap%d-%d-%d-%s-%s.gif", inRequest.tilePath.zoom, inRequest.tilePath.x, inRequest.tilePath.y, inRequest.layerParams, inRequest.timestamps )
        // Checked first, so files from before the last cleanup, or from an earlier process, are
        // not read.
        if ( synchronized ( cachedKeys ) { cachedKeys[cachedKey] != null } ) {
            SwarmManager.context?.cacheDir?.let { cacheDirectory ->
                // There should be a cached file with this data
                var nextStep = 0 // 0 reads the file, 1 closes it
                var inputFile: RandomAccessFile? = null
                var returnBuffer: ByteArray? = null

                while (nextStep > -1) {
                    when (nextStep) {
                        0 -> {
                            try {
                                inputFile = RandomAccessFile( File( cacheDirectory, cachedKey ), "r" )
                                returnBuffer = ByteArray( inputFile.length().toInt() )
                                inputFile.readFully( returnBuffer )
                                nextStep++
                            } catch ( ignored: IOException) {
                                // If opening fails, for example because the file is missing,
                                // returnBuffer stays null, and null is returned after the close
                                // step.
                                nextStep = 1
                            } catch ( thrown: Throwable ) {
                                // Any other error closes the file, if it was opened, and is
                                // rethrown to the caller.
                                try { inputFile?.close() } catch ( ignored: IOException ) {}
                                throw thrown
                            }
                        }
                        1 -> {
                            if ( inputFile != null ) {
                                try { inputFile.close() } catch ( ignored: IOException ) {}
                            }
                            nextStep = -1
                        }
                    }
                }
                // Returns from checkCache itself, out of the let block.
                return returnBuffer
            }
        }
        // Reached when the key is not registered or there is no cache directory.
        return null
    }

}
