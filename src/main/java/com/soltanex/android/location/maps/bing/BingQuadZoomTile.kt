package com.soltanex.android.location.maps.bing

internal class BingQuadZoomTile private constructor(var tile: BingQuadTile, var level: BingQuadLevel) {

    companion object {
        fun make(inTile: BingQuadTile, inLevel: BingQuadLevel): BingQuadZoomTile {
            return BingQuadZoomTile(inTile, inLevel)
        }

        /**
         * Level is compared by its number, since BingQuadLevel defines no equals; two levels with
         * the same number made separately are equal.
         */
        fun zoomTileEqualToTile(inTile1: BingQuadZoomTile, inTile2: BingQuadZoomTile): Boolean {
            return ((inTile1.level.toInteger() == inTile2.level.toInteger()
                    && inTile1.tile.x == inTile2.tile.x
                    && inTile1.tile.y == inTile2.tile.y))
        }

    }
}
