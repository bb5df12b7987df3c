/*
 * Builds a flat vertex array for a cube from eight corner arrays: six faces, each split into two
 * triangles, so 36 vertices of elementsPerPoint floats each. For every face a fixed table picks
 * four corners a, b, c and d. Two triangles are then written in the order a, c, b and c, d, b. One
 * shared offset advances as values are written.
 */
package com.soltanex.android.media.graphics.utils

object ShapeBuilder {

    /**
     * builds the vertex data of a cube, two triangles for each of its six faces.
     * @param elementsPerPoint number of floats taken from each point
     * @return interleaved vertex data
     */
    fun generateCubeData(
        point1: FloatArray,
        point2: FloatArray,
        point3: FloatArray,
        point4: FloatArray,
        point5: FloatArray,
        point6: FloatArray,
        point7: FloatArray,
        point8: FloatArray,
        elementsPerPoint: Int
    ): FloatArray {
        // The size is 36 vertices (6 faces × 2 triangles × 3). With elementsPerPoint 3 this is 108
        // floats, and each point must hold at least elementsPerPoint values or the indexing fails.
        val cubeData = FloatArray(elementsPerPoint * 36)
        var offset = 0
        //single square
        for (i in 0..5) {
            //find vertices.
            var fa: FloatArray? = null
            var fb: FloatArray? = null
            var fc: FloatArray? = null
            var fd: FloatArray? = null
            // The face table: face 0 uses points 1 to 4, face 4 uses 5, 6, 1, 2 and face 5 uses 8,
            // 7, 4, 3; the order of the corners sets the vertex order of both triangles.
            when (i) {
                0 -> {
                    fa = point1
                    fb = point2
                    fc = point3
                    fd = point4
                }
                1 -> {
                    fa = point2
                    fb = point6
                    fc = point4
                    fd = point8
                }
                2 -> {
                    fa = point6
                    fb = point5
                    fc = point8
                    fd = point7
                }
                3 -> {
                    fa = point5
                    fb = point1
                    fc = point7
                    fd = point3
                }
                4 -> {
                    fa = point5
                    fb = point6
                    fc = point1
                    fd = point2
                }
                5 -> {
                    fa = point8
                    fb = point7
                    fc = point4
                    fd = point3
                }
                else ->  {
                }
            }

            //first triangle.
            for (j in 0 until elementsPerPoint) {
                // Each face adds 6 × elementsPerPoint floats, so with 3 floats per point face 2
                // starts at offset 36.
                fa ?: continue
                cubeData[offset++] = fa[j]
            }

            for (j in 0 until elementsPerPoint) {
                fc ?: continue
                cubeData[offset++] = fc[j]
            }

            for (j in 0 until elementsPerPoint) {
                fb ?: continue
                cubeData[offset++] = fb[j]
            }

            //second triangle.
            for (j in 0 until elementsPerPoint) {
                // The second triangle repeats c and b, sharing the c–b diagonal with the first so
                // the two together cover the four corners.
                fc ?: continue
                cubeData[offset++] = fc[j]
            }

            for (j in 0 until elementsPerPoint) {
                fd ?: continue
                cubeData[offset++] = fd[j]
            }

            for (j in 0 until elementsPerPoint) {
                fb ?: continue
                cubeData[offset++] = fb[j]
            }
        }

        return cubeData
    }
}
