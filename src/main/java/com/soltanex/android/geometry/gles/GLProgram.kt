/*
 * Binds the given GL program on construction and unbinds it on close.
 */
package com.soltanex.android.geometry.gles

import android.opengl.GLES20

class GLProgram(program: Int) : AutoCloseable {

    init {
        GLES20.glUseProgram(program)
    }

    override fun close() {
        GLES20.glUseProgram(0)
    }

}
