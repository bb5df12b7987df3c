/*
 * Turns a Shape into a flat array of x,y floats plus a per-polygon point count, and computes its
 * bounding rectangle, all once at construction. render and renderVertices copy that array into a
 * direct native-order buffer made on first use. They draw each polygon as a line strip or as
 * points, stepping an offset by each polygon's count. calcHatching fills a second vertex array
 * from edge crossings, which renderHatching draws as line pairs, so it must run first for anything
 * to show. contains and hasVertexInRect hit-test the same flattened vertices, and release drops
 * both GL buffers so the next render call rebuilds them.
 */
package com.soltanex.android.geometry.gles

import android.opengl.GLES20

import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.geometry.coords.Shape
import com.soltanex.android.geometry.gles.shaders.GLShaderMonadicLine
import app.util.Arithmetic

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * OpenGL-friendly version of a [Shape]
 */
open class GLShape(val name: String, shape: Shape) {
    /**
     * Direct buffer passed to glVertexAttribPointer; created lazily by ensureVertexBuffer and
     * dropped by release.
     */
    private var vertexFloats: FloatBuffer? = null

    private val coordCount: Int
    private val polygonCount: Int
    /**
     * Interleaved x,y of every point of every polygon, in iteration order; e.g. polygons of 3 and
     * 4 points give 14 floats and vertexCounts [3, 4].
     */
    private val vertices: FloatArray?
    private val vertexCounts: IntArray

    private var hatchingFloats: FloatBuffer? = null
    private var hatchingVertices: FloatArray? = null

    // The bounds of this Renderable
    private val boundingRect: Rect

    /**
     * With no points, the min and max keep their starting values, so the bounds come out as
     * Rect(100000000, 100000000, -10000000, -10000000).
     */
    init {
        val polyIter = shape.polygonIterator()
        var vi = 0
        var pi = 0
        var minx = 100000000f
        var miny = minx
        var maxx = -10000000f
        var maxy = maxx

        val inVertices = FloatArray(shape.countPoints() * 2)
        val inVertexCounts = IntArray(shape.countPolygons())
        val numPolys = shape.countPolygons()

        while (polyIter.hasNext()) {
            val p = polyIter.next()

            inVertexCounts[pi++] = p.countPoints()

            val iter = p.pointsIterator()

            while (iter.hasNext()) {
                val pt = iter.next()

                inVertices[vi++] = pt.x
                inVertices[vi++] = pt.y

                if (pt.x < minx)
                    minx = pt.x

                if (pt.x > maxx)
                    maxx = pt.x

                if (pt.y > maxy)
                    maxy = pt.y

                if (pt.y < miny)
                    miny = pt.y
            }
        }

        vertices = inVertices
        coordCount = shape.countPoints() * 2
        vertexCounts = inVertexCounts
        polygonCount = numPolys
        boundingRect = Rect(minx, miny, maxx, maxy)
    }

    /**
     * Allocates the buffer size to hold this object's verts.
     */
    private fun ensureVertexBuffer() {
        // Allocated once at 4 bytes per float; GL reads client-side attribute arrays from a direct
        // buffer in native byte order.
        if (vertices == null)
            return

        if (vertexFloats == null) {
            // (# of coordinate values * 4 bytes per float)
            val bb = ByteBuffer.allocateDirect(vertices.size * 4)

            // use the device hardware's native byte order
            bb.order(ByteOrder.nativeOrder())

            // create a floating point buffer from the ByteBuffer
            vertexFloats = bb.asFloatBuffer()
        }
    }

    /**
     * Compares the very first point with the very last point of the flattened array across all
     * polygons, e.g. [0,0, 10,0, 10,10, 0,0] is closed; with fewer than one point it is open.
     */
    private fun isClosed(): Boolean {
        return if (vertices == null || coordCount < 2)
            false
        else
            vertices[0] == vertices[coordCount - 2] && vertices[1] == vertices[coordCount - 1]
    }

    fun bounds(): Rect {
        return boundingRect
    }

    /**
     * If the object is closed, computes the segments of diagonal hatch lines,
     * 30 units apart, where they cross the object's edges.
     */
    fun calcHatching() {
        val hvs = ArrayList<Float>()
        hvs.clear()

        // An open shape returns here and keeps whatever hatchingVertices an earlier call set.
        if (!isClosed())
            return

        if (vertices == null)
            return

        // The test segment runs from the fixed point (topRight().x, bottomLeft().y) to (t2_lower,
        // t1_lower), whose end moves 30 left and 30 up on each pass.
        val rr = boundingRect
        var t1_lower = rr.bottomLeft().y
        val t1_upper = rr.bottomLeft().y
        val t2_upper = rr.topRight().x
        val span = if (rr.width() > rr.height()) rr.width() else rr.height()
        val deltaX = 30f // distance between hatch lines

        var t2_lower = rr.topRight().x

        // Passes continue while t2_lower stays right of bottomLeft().x minus span; e.g. a 100 by
        // 60 box gives span 100, so t2_lower runs from right minus 30 to right minus 180, six
        // passes.
        while (true) {
            t2_lower -= deltaX
            if (!(t2_lower > rr.bottomLeft().x - span))
                break

            // move diag line to the NW
            t1_lower += deltaX

            // Walks consecutive points of the flattened array, so it also pairs the last point of
            // one polygon with the first point of the next.
            for (i in 0 until (numCoords()/2 - 1)) {
                val a1 = vertices[2 * i]
                val a2 = vertices[2 * i + 1]
                val b1 = vertices[2 * i + 2]
                val b2 = vertices[2 * i + 3]
                val d = t1_lower - t1_upper
                val f = b1 - a1
                val e = t2_upper - t2_lower
                val edgeY = b2 - a2
                // g is the cross product of the two directions; zero means the lines are parallel,
                // and such edges are skipped below.
                val g = (d * f - e * edgeY)
                val h = a2 - t1_upper
                val k = a1 - t2_lower
                val tParam = (e * h - d * k)
                val sParam = (h * f - k * edgeY)

                if (g != 0f) {
                    val tIntersectionTime = tParam / g
                    val sIntersectionTime = sParam / g
                    // Both parameters in [0, 1] mean the crossing lies on both the edge and the
                    // test segment; the point is stored as the edge start plus t times the edge.
                    if (0 <= tIntersectionTime && tIntersectionTime <= 1 && 0 <= sIntersectionTime && sIntersectionTime <= 1) {
                        hvs.add(f * tIntersectionTime + a1)
                        hvs.add(tIntersectionTime * edgeY + a2)
                    }
                }
            }
        }

        // Copies into a primitive array, whose consecutive x,y points renderHatching pairs as
        // GL_LINES.
        val tmp = FloatArray(hvs.size)
        hatchingVertices = tmp

        for (i in tmp.indices)
            tmp[i] = hvs[i]
    }

    /**
     * Point-in-polygon test: counts how many times a ray to the right of the point
     * crosses an edge; an odd count means the point is inside the polygon.
     */
    operator fun contains(mapPoint: Point): Boolean {
        var i: Int
        var j = 0

        if (vertices == null)
            return false

        var c = false

        val pts = vertices
        // Open shapes and points outside the bounds are rejected before any crossings are counted.
        if (!isClosed() || !boundingRect.contains(mapPoint))
            return false

        val iN = numCoords() / 2
        j = iN - 1

        i = 0

        while (i < iN) {
            val pix1 = pts[i * 2]
            val piy1 = pts[i * 2 + 1]
            val pjx1 = pts[j * 2]
            val pjy1 = pts[j * 2 + 1]

            // The y test needs one end below the point and the other at or above it, so pjy1 and
            // piy1 differ and the division is never by zero.
            if (((piy1 < mapPoint.y && pjy1 >= mapPoint.y) || (pjy1 < mapPoint.y && piy1 >= mapPoint.y)) && Arithmetic.interpolate(pjx1, pix1, (mapPoint.y - piy1) / (pjy1 - piy1), pix1) < mapPoint.x) {
                c = !c
            }
            // j takes the old i, so each edge joins the previous vertex to the current one,
            // starting with the last-to-first edge.
            j = i++
        }

        return c
    }

    /**
     * Tells if any vertex of this shape lies inside the passed rect
     */
    fun hasVertexInRect(inHitRect: Rect): Boolean {
        if (vertices == null)
            return false

        var result = false
        val coords = numCoords() / 2
        val testPoint = Point()

        // Stops at the first point inside the rect; one Point is reused for every test.
        var i = 0
        while (i < coords && !result) {
            testPoint.x = vertices[2 * i]
            testPoint.y = vertices[2 * i + 1]

            result = inHitRect.contains(testPoint)
            ++i
        }

        return result
    }

    fun numCoords(): Int {
        return coordCount
    }

    fun numPolys(): Int {
        return polygonCount
    }

    /**
     * Only the GL buffers are dropped; vertices and hatchingVertices are kept, so a later render
     * or renderHatching allocates fresh buffers.
     */
    open fun release() {
        if (vertexFloats != null)
            vertexFloats!!.clear()

        vertexFloats = null

        if (hatchingFloats != null)
            hatchingFloats!!.clear()

        hatchingFloats = null
    }

    /**
     * The whole vertex array is copied into the buffer on every call.
     */
    fun render(lineShader: GLShaderMonadicLine?) {
        val verts = vertices

        if (verts == null || lineShader == null)
            return

        this.ensureVertexBuffer()
        val mVertexFloats = vertexFloats

        if (mVertexFloats == null)
            return

        // Prepare the vertices
        mVertexFloats.clear()
        mVertexFloats.put(verts)
        mVertexFloats.position(0)

        GLES20.glEnableVertexAttribArray(lineShader.vPositionLoc)
        // Size 2 with stride 0 reads tightly packed x,y pairs.
        GLES20.glVertexAttribPointer(lineShader.vPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexFloats)

        var idx = 0
        // Draw each polygon as a separate line strip.
        for (i in 0 until numPolys()) {
            // e.g. counts [3, 4] draw 3 points from 0, then 4 from 3; a strip closes only when a
            // polygon repeats its first point.
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, idx, vertexCounts[i])
            idx += vertexCounts[i]
        }

        GLES20.glDisableVertexAttribArray(lineShader.vPositionLoc)
    }

    fun renderHatching(lineShader: GLShaderMonadicLine) {
        if (hatchingVertices == null || hatchingVertices!!.size == 0)
            return

        // The buffer is filled only when it is created, so a rerun of calcHatching shows only
        // after release() drops it.
        if (hatchingFloats == null) {
            val bb = ByteBuffer.allocateDirect(hatchingVertices!!.size * 4)

            bb.order(ByteOrder.nativeOrder())

            hatchingFloats = bb.asFloatBuffer()
            hatchingFloats!!.clear()
            hatchingFloats!!.put(hatchingVertices!!)
            hatchingFloats!!.position(0)
        }

        GLES20.glEnableVertexAttribArray(lineShader.vPositionLoc)
        GLES20.glVertexAttribPointer(lineShader.vPositionLoc, 2, GLES20.GL_FLOAT, false, 0, hatchingFloats)

        // The count is in points: each x,y pair is one point, and every two points make one line.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, hatchingVertices!!.size / 2)

        GLES20.glDisableVertexAttribArray(lineShader.vPositionLoc)
    }

    /**
     * Same setup as render, but draws each polygon's points as GL_POINTS.
     */
    fun renderVertices(lineShader: GLShaderMonadicLine?) {
        val verts = vertices

        if (verts == null || lineShader == null)
            return

        this.ensureVertexBuffer()
        val mVertexFloats = vertexFloats

        if (mVertexFloats == null)
            return

        // Prepare the vertices
        mVertexFloats.clear()
        mVertexFloats.put(verts)
        mVertexFloats.position(0)

        GLES20.glEnableVertexAttribArray(lineShader.vPositionLoc)
        GLES20.glVertexAttribPointer(lineShader.vPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertexFloats)

        var idx = 0
        // Draw the vertices of each polygon as points.
        for (i in 0 until numPolys()) {
            GLES20.glDrawArrays(GLES20.GL_POINTS, idx, vertexCounts[i])
            idx += vertexCounts[i]
        }

        GLES20.glDisableVertexAttribArray(lineShader.vPositionLoc)
    }

    /**
     * Returns the internal array itself, so writes by the caller change what render draws.
     */
    fun vertexBuffer(): FloatArray? {
        return vertices
    }

    fun vertexCountBuffer(): IntArray {
        return vertexCounts
    }
}
