/*
 * Compiles a vertex and a fragment shader from source strings and links them into one GLES 2.0
 * program, whose handle subclasses use to look up their locations and deleteProgram frees.
 */
package com.soltanex.android.geometry.gles.shaders

import android.opengl.GLES20

open class GLShader {

    var program = 0

    fun compileProgram(vertexShaderCode: String, fragmentShaderCode: String) {
        val vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vertexShader, vertexShaderCode)
        GLES20.glCompileShader(vertexShader)
        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode)
        GLES20.glCompileShader(fragmentShader)
        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vertexShader)
            GLES20.glAttachShader(it, fragmentShader)
            GLES20.glLinkProgram(it)
        }
    }

    /**
     * Resetting program to 0 makes a second call do nothing.
     */
    fun deleteProgram() {
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            program = 0
        }
    }
}
