package com.soltanex.android.geometry.gles

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A 2D GL texture made from a bitmap, known by its image name. The pixels are uploaded in the
 * constructor, so the caller may recycle the bitmap right after; needs a current GL context.
 */
class GLTexture(val imageName: String, bitmap: Bitmap) {
    private var textureId = 0

    init {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(bitmap)
        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /** Deletes the GL texture; a second call does nothing. */
    fun dispose() {
        // glGenTextures never hands out 0, so 0 marks a texture that is already deleted.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }

    override fun toString() = "GLTexture($imageName, id $textureId)"

    companion object {
        /** A direct, native-order float buffer holding values, positioned at 0, for glVertexAttribPointer. */
        @JvmStatic
        fun createDirectBuffer(values: FloatArray): FloatBuffer {
            // 4 bytes per float, so 6 values take 24 bytes. GL reads the memory directly, so it
            // must be direct and in native byte order.
            val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(values)
            // put leaves the position at the end; GL must read from index 0.
            buffer.position(0)
            return buffer
        }

        /** Direct memory is freed by the garbage collector; this only clears the buffer. */
        @JvmStatic
        fun disposeDirectBuffer(buffer: FloatBuffer) {
            buffer.clear()
        }
    }
}
