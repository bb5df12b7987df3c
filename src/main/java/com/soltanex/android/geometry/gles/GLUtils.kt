package com.soltanex.android.geometry.gles

import android.graphics.Bitmap
import android.opengl.GLES10
import android.opengl.GLES11
import android.opengl.Matrix
import android.util.Log
import java.nio.ByteBuffer

object GLUtils {

    const val TAG = "Grafika"
    const val SIZEOF_FLOAT = 4
    const val SIZEOF_SHORT = 2

    /**
     * Reads and clears one pending GL error flag; any error throws so a failed call surfaces at
     * the step named by op.
     */
    fun checkGlError(op: String) {
        val error = GLES10.glGetError()
        if (error != GLES10.GL_NO_ERROR) {
            val msg = op + ": glError 0x" + Integer.toHexString(error)
            Log.e(TAG, msg)
            throw RuntimeException(msg)
        }
    }

    /**
     * A negative location means the name was not found or was optimized out of the linked program.
     */
    fun checkLocation(location: Int, label: String) = if (location < 0) {
        throw RuntimeException("Unable to locate '$label' in program")
    } else Unit

    /**
     * The same format is passed as internal and external format, so data must hold width*height
     * pixels of that format in unsigned bytes.
     */
    fun createImageTexture(data: ByteBuffer, width: Int, height: Int, format: Int): Int {
        val textureHandles = IntArray(1)
        val textureHandle: Int
        GLES10.glGenTextures(1, textureHandles, 0)
        textureHandle = textureHandles[0]
        checkGlError("glGenTextures")
        // Bind the texture handle to the 2D texture target.
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureHandle)
        // Configure min/mag filtering, i.e. what scaling method do we use if what we're rendering
        // is smaller or larger than the source image.
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR)
        // LINEAR for the min filter avoids needing mipmaps; a mipmap min filter with only level 0
        // uploaded would leave the texture incomplete.
        GLES11.glTexParameteri(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR)
        checkGlError("loadImageTexture")
        // Load the data from the buffer into the texture handle.
        GLES10.glTexImage2D(
            GLES10.GL_TEXTURE_2D, 0,
            format,
            width, height, 0,
            format,
            GLES10.GL_UNSIGNED_BYTE, data
        )
        checkGlError("loadImageTexture")
        return textureHandle
    }

    init {
        val mModelMatrix = FloatArray(16)
        Matrix.setIdentityM(mModelMatrix, 0)
    }

    /**
     * Uploads the bitmap to level 0 of whatever texture is currently bound to GL_TEXTURE_2D, so
     * bind first.
     */
    fun texImage2D(bitmap: Bitmap) =
        android.opengl.GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0)
}
