/*
 * Projects a multipolygon into Mercator coordinates once, at construction. It keeps one direct
 * float buffer per polygon, with that polygon's rings packed end to end as x, y pairs, plus
 * per-ring vertex counts and per-polygon ring counts. render walks these three structures in step:
 * it binds each polygon's buffer and draws its rings as separate line strips from running offsets.
 * release disposes the buffers and nulls every field, after which render draws nothing.
 */
package com.soltanex.android.geometry.geo

import android.opengl.GLES20
import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Position
import com.soltanex.android.geometry.gles.GLTexture
import com.soltanex.android.geometry.gles.shaders.GLShaderMonadicLine
import com.soltanex.android.geometry.projection.MercatorProjection
import java.nio.FloatBuffer

class GeoDrawable(inMultiPolygon: GeoMultiPolygon) {
    var vertexBuffers: ArrayList<FloatBuffer>? = null
    var ringVertexCounts: ArrayList<IntArray>? = null
    var pathCounts: IntArray? = null

    init {
        val projection = MercatorProjection()
        val polygonCount = inMultiPolygon.polygons().size
        val vertexList = ArrayList<FloatArray>()
        val ringVertexCounts = ArrayList<IntArray>()
        val pathCounts = IntArray(polygonCount)

        for (polygonIndex in 0 until polygonCount) {
            val polygon = inMultiPolygon.polygons()[polygonIndex]
            val pathCount = polygon.paths().size
            val polygonRingCounts = IntArray(pathCount)
            var vertexCount = 0
            for (path in polygon.paths()) {
                vertexCount += path.coordinateCount()
            }
            // Two floats per vertex across all rings of this polygon. vertexTotal is the running
            // vertex offset where the next ring starts.
            val vertices = FloatArray(2 * vertexCount)
            var vertexTotal = 0
            for (pathIndex in 0 until pathCount) {
                val path = polygon.paths()[pathIndex]
                val coordinateCount = path.coordinateCount()
                for (coordIndex in 0 until coordinateCount) {
                    val geoPoint = path.coordinates()[coordIndex]
                    val mercPoint: Point = projection.project(
                        Position.fromDegrees(geoPoint.longitude, geoPoint.latitude)
                    )
                    vertices[2 * (vertexTotal + coordIndex)] = mercPoint.x
                    vertices[2 * (vertexTotal + coordIndex) + 1] = mercPoint.y
                }
                polygonRingCounts[pathIndex] = coordinateCount
                vertexTotal += coordinateCount
            }
            vertexList.add(vertices)
            ringVertexCounts.add(polygonRingCounts)
            pathCounts[polygonIndex] = pathCount
        }

        vertexBuffers = ArrayList(vertexList.size)
        for (values in vertexList) {
            val vb = GLTexture.createDirectBuffer(values)
            vertexBuffers?.add(vb)
        }

        this.ringVertexCounts = ringVertexCounts
        this.pathCounts = pathCounts
    }

    fun release() {
        vertexBuffers?.let { buffers ->
            for (buffer in buffers) {
                GLTexture.disposeDirectBuffer(buffer)
            }
        }
        ringVertexCounts?.clear()
        vertexBuffers?.clear()
        vertexBuffers = null
        ringVertexCounts = null
        pathCounts = null
    }

    fun render(lineShader: GLShaderMonadicLine) {
        // A released drawable returns here without drawing. The GL calls below need the thread
        // that holds the GL context.
        val vertexBuffers = vertexBuffers ?: return
        for ((polygonIndex, vb) in vertexBuffers.withIndex()) {
            vb.position(0)
            GLES20.glEnableVertexAttribArray(lineShader.vPositionLoc)
            // Size 2 and stride 0 read the buffer as tightly packed x, y pairs, matching the
            // layout built in init.
            GLES20.glVertexAttribPointer(
                lineShader.vPositionLoc,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                vb
            )
            // draw is the first vertex of the next ring in this buffer. For rings of 5 and 4
            // vertices, it draws 5 from 0, then 4 from 5.
            var draw = 0
            val pathCount = pathCounts?.get(polygonIndex) ?: 0
            for (pathIndex in 0 until pathCount) {
                val ringCount = ringVertexCounts?.get(polygonIndex)?.get(pathIndex)
                if (ringCount != null) {
                    // A line strip joins consecutive vertices only, so a ring looks closed only
                    // when its last coordinate repeats its first.
                    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, draw, ringCount)
                    draw += ringCount
                }
            }
        }
    }
}
