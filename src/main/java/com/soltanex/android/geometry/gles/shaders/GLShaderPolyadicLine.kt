/*
 * Builds a shader that draws thick lines by extruding vertices sideways. The vertex stage moves
 * each position along lineNormal by thickness / 2 times lineMiter. The fragment stage uses the
 * sign of lineMiter, interpolated across the strip, to shade the line's middle. The init block
 * compiles it and stores all eight locations.
 */
package com.soltanex.android.geometry.gles.shaders

import android.opengl.GLES20

class GLShaderPolyadicLine : GLShader() {

    var mvpMatrixLoc: Int = 0
    var positionAttribute: Int = 0
    /**
     * Its sign picks the side of the line and becomes edge, and its size scales the offset; for
     * example, thickness 2, normal (0, 1) and miter -1 move the vertex by (0, -1, 0).
     */
    var lineMiterAttribute: Int = 0
    var lineNormalAttribute: Int = 0
    var thicknessUniform: Int = 0
    var diffuseUniform: Int = 0
    /**
     * Scales 1 - |edge| before the smoothstep. With inner 0 the whole line is the diffuse color.
     * With inner 1, fragments where |edge| is below 0.3 turn black, which is the middle 30% of the
     * width, and those between 0.3 and 0.35 blend.
     */
    var innerUniform: Int = 0
    var opacityUniform: Int = 0

    init {
        compileProgram(
            // vertexShaderCode
            "attribute vec4 a_position;" +
                "attribute vec2 lineNormal;" +
                "attribute float lineMiter;" +
                "uniform mat4 u_mvpMatrix;" +
                "uniform float thickness;" +
                "varying float edge;" +
                "void main() {" +
                "\tedge = sign(lineMiter);" +
                "\tvec3 pointPos = a_position.xyz + vec3(lineNormal * thickness / 2.0 * lineMiter, 0.0);" +
                "\tgl_Position = u_mvpMatrix * vec4(pointPos, 1.0);" +
                "}",
            // fragmentShaderCode
            "precision mediump float;" +
                "uniform vec3 diffuse;" +
                "uniform float opacity;" +
                "uniform float inner;" +
                "varying float edge;" +
                "void main() {" +
                "\tfloat v = 1.0 - abs(edge);" +
                "\tv = smoothstep(0.65, 0.7, v * inner);" +
                "\tgl_FragColor = mix(vec4(diffuse, 1.0), vec4(0.0), v);" +
                "}"
        )
        // Locations are read only when a program handle exists; otherwise every field stays 0.
        if (program != 0) {
            mvpMatrixLoc = GLES20.glGetUniformLocation(program, "u_mvpMatrix")
            positionAttribute = GLES20.glGetAttribLocation(program, "a_position")
            lineMiterAttribute = GLES20.glGetAttribLocation(program, "lineMiter")
            lineNormalAttribute = GLES20.glGetAttribLocation(program, "lineNormal")
            thicknessUniform = GLES20.glGetUniformLocation(program, "thickness")
            diffuseUniform = GLES20.glGetUniformLocation(program, "diffuse")
            innerUniform = GLES20.glGetUniformLocation(program, "inner")
            opacityUniform = GLES20.glGetUniformLocation(program, "opacity")
        }
    }

    companion object
}
