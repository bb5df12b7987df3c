package com.soltanex.android.geometry.shape

import com.soltanex.android.utils.helpers.ResourceHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Subclasses parse bb in read(); either constructor loads the whole source into bb before that.
 */
abstract class ShapeFileReader {
    lateinit var parent_shapefile: ShapeFile
    lateinit var bb: ByteBuffer
    @Throws(Exception::class)
    abstract fun read()
    abstract fun printHeader()
    abstract fun printContent()

    @Throws(IOException::class)
    constructor(parent_shapefile: ShapeFile, file: File) {
        this.parent_shapefile = parent_shapefile
        bb = loadFromFile(file) }

    @Throws(IOException::class)
    constructor(inShapeFile: ShapeFile, inAssetPath: String) {
        // If the asset manager or the opened stream is null, neither property is assigned, and
        // reading them later throws UninitializedPropertyAccessException.
        ResourceHelper.assetManager()?.open(inAssetPath)?.let {
            parent_shapefile = inShapeFile
            bb = loadFromStream(it)
        }
    }

    companion object {
        @Throws(IOException::class)
        private fun loadFromFile(file: File): ByteBuffer {
            return loadFromStream(FileInputStream(file))
        }

        /**
         * It reads a stream and copies the content of it to a ByteBuffer, input stream is closed after copy
         *
         * @param inputStream from which content is copied to a buffer
         *
         * @return ByteBuffer in which the content of the stream is copied
         */
        @Throws(IOException::class)
        private fun loadFromStream(inputStream: InputStream): ByteBuffer {
            val bufferedInputStream = BufferedInputStream(inputStream)
            // An empty stream gives a zero-length array.
            val bytes = ByteArray(bufferedInputStream.available())
            bufferedInputStream.read(bytes)
            bufferedInputStream.close()
            inputStream.close()
            // The wrapped buffer starts at position 0 with big-endian byte order.
            return ByteBuffer.wrap(bytes)
        }
    }
}
