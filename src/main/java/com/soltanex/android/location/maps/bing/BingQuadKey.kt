/*
 * Turns a tile position and a level into its Bing quad key string, with one digit per level.
 */
package com.soltanex.android.location.maps.bing

internal class BingQuadKey {
    //region Properties and Initializers
    // ------------------------------------------------------------------------

    private val quadKey: String
    private constructor(inQuadKey: String) {
        this.quadKey = inQuadKey
    }

    //endregion

    //region Overriden Methods
    // ------------------------------------------------------------------------

    override fun toString(): String {
        return quadKey
    }
    //endregion

    companion object {
        fun quadKeyFromTile(
            inTile: BingQuadTile,
            inLevelOfDetail: BingQuadLevel
        ): BingQuadKey {
            var quadKey = ""

            // Bits are read from the highest level down, and each digit is '0' plus 1 for a set x
            // bit and 2 for a set y bit; for example, x=3 and y=5 at level 3 give "213". Level 0
            // yields an empty key.
            for (i in inLevelOfDetail.toInteger() downTo 1) {
                val mask = 1 shl (i - 1)
                var cellStr = '0'.code
                if (0 != inTile.x and mask) {
                    cellStr++
                }
                if (0 != inTile.y and mask) {
                    cellStr++
                    cellStr++
                }

                quadKey += String.format("%c", cellStr.toChar())
            }
            return BingQuadKey(quadKey)
        }
    }
}
