/*
 * Builds a shader that transforms each vertex position by a model-view-projection matrix and
 * paints every fragment with one uniform color. The init block compiles it and records the uniform
 * and attribute locations a caller binds before drawing.
 */
package com.soltanex.android.geometry.gles.shaders

import android.opengl.GLES20

class GLShaderMonadicLine : GLShader() {

    var mvpMatrixLoc: Int = 0
    var vPositionLoc: Int = 0
    var lineColorLoc: Int = 0

    init {
        compileProgram(
            // vertexShaderCode
            "uniform mat4 u_mvpMatrix;" +
                "attribute vec4 vPosition;" +
                "void main() {" +
                "\tgl_Position = u_mvpMatrix * vPosition;" +
                "}",
            // fragmentShaderCode
            "precision mediump float;" +
                "uniform vec4 lineColor;" +
                "void main() {" +
                "\tgl_FragColor = lineColor;" +
                "}"
        )
        // Locations are looked up only when a program handle exists; otherwise all three stay 0.
        if (program != 0) {
            mvpMatrixLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix")
            lineColorLoc = GLES20.glGetUniformLocation(program, "lineColor")
            vPositionLoc = GLES20.glGetAttribLocation(program, "vPosition")
        }
    }

    companion object
}
