/*
 * Builds a point-sprite shader: each vertex supplies its own position, point size and color. The
 * fragment stage multiplies that color by the bound texture, sampled at gl_PointCoord, so each
 * point draws as a tinted textured square. The init block compiles it and stores five locations.
 */
package com.soltanex.android.geometry.gles.shaders

import android.opengl.GLES20

class GLShaderPointSprite : GLShader() {

    var mvpMatrixLoc: Int = 0
    var positionLoc: Int = 0
    var pointSizeLoc: Int = 0
    /**
     * This is an attribute location (a_color), so the color can vary per vertex, unlike the
     * uniform of the same name in GLShaderTexture.
     */
    var spriteColorLoc: Int = 0
    var samplerLoc: Int = 0

    init {
        compileProgram(
            // vertexShaderCode
            "uniform mat4 u_mvpMatrix;" +
                "attribute float a_pointSize;" +
                "attribute vec4 a_position;" +
                "attribute vec4 a_color;" +
                "varying vec4 v_color;" +
                "void main() {" +
                "gl_Position = u_mvpMatrix * a_position;" +
                "gl_PointSize = a_pointSize;" +
                "v_color = a_color;" +
                "}",
            // fragmentShaderCode
            "precision highp float;" +
                "varying vec4 v_color;" +
                "uniform sampler2D s_texture;" +
                "void main() {" +
                "\tgl_FragColor = v_color * texture2D(s_texture, gl_PointCoord);" +
                "}"
        )
        // With no program handle, all five locations stay 0.
        if (program != 0) {
            mvpMatrixLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix")
            samplerLoc = GLES20.glGetUniformLocation(program, "s_texture")
            positionLoc = GLES20.glGetAttribLocation(program, "a_position")
            pointSizeLoc = GLES20.glGetAttribLocation(program, "a_pointSize")
            spriteColorLoc = GLES20.glGetAttribLocation(program, "a_color")
        }
    }

    companion object
}
