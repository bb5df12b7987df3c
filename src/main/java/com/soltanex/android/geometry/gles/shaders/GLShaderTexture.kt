/*
 * Builds a shader that draws textured geometry. Each vertex carries a position and a texture
 * coordinate, and the fragment stage samples the bound texture at the interpolated coordinate and
 * multiplies it by one uniform tint. The init block compiles the program and stores five
 * locations.
 */
package com.soltanex.android.geometry.gles.shaders

import android.opengl.GLES20

class GLShaderTexture : GLShader() {

    var mvpMatrixLoc: Int = 0
    var positionLoc: Int = 0
    /**
     * This is the location of the spriteColor uniform, one RGBA multiplier for the whole draw.
     * White (1, 1, 1, 1) leaves texels unchanged, while (1, 1, 1, 0.5) halves their alpha.
     */
    var spriteColorLoc: Int = 0
    var samplerLoc: Int = 0
    var texCoordLoc: Int = 0

    init {
        compileProgram(
            // vertexShaderCode
            "uniform mat4 u_mvpMatrix;" +
                "attribute vec4 a_position;" +
                "attribute vec2 a_texCoord;" +
                "varying vec2 v_texCoord;" +
                "void main() {" +
                "\tgl_Position = u_mvpMatrix * a_position;" +
                "\tv_texCoord = a_texCoord;" +
                "}",
            // fragmentShaderCode
            "precision mediump float;" +
                "varying vec2 v_texCoord;" +
                "uniform sampler2D s_texture;" +
                "uniform vec4 spriteColor;" +
                "void main() {" +
                "\tgl_FragColor = texture2D(s_texture, v_texCoord) * spriteColor;" +
                "}"
        )
        // With no program handle, all five locations stay 0.
        if (program != 0) {
            mvpMatrixLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix")
            samplerLoc = GLES20.glGetUniformLocation(program, "s_texture")
            spriteColorLoc = GLES20.glGetUniformLocation(program, "spriteColor")
            positionLoc = GLES20.glGetAttribLocation(program, "a_position")
            texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord")
        }
    }

    companion object
}
