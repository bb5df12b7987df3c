/*
 * Converts between latitude/longitude, Web Mercator world coordinates (0 to 256 on each axis),
 * pixel coordinates (world times 2^zoom) and tile coordinates (pixels divided by 256), with y
 * growing southwards. Composite methods chain these steps: a LatLng goes through its world
 * coordinate to a tile path, and a tile path goes through its pixel rectangle to world or
 * geographic bounds.
 */
package com.soltanex.android.maps.utils

import android.graphics.Point
import android.graphics.Rect
import com.soltanex.android.maps.tile.SwarmTilePath
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object SwarmProjection {
    /**
     * Edge length of one tile in pixels, and also the width of the whole world at zoom 0.
     */
    const val GOOGLE_TILE_PIXELS = 256

    /**
     * Applies the Mercator formula directly at a world width of 256 << zoom; for example (0, 0) at
     * zoom 0 gives scale 256, y 0 and the point (128, 128).
     */
    fun latLngToPixelCoord(latLng: LatLng, zoom: Int): Point {
        val scale = GOOGLE_TILE_PIXELS shl zoom
        val siny = sin(latLng.latitude * Math.PI / 180)
        val y = ln((1 + siny) / (1 - siny))
        val relativeX = scale / 360.0 * (180 + latLng.longitude)
        // Expands to scale * (0.5 - y / (4π)), the same form as in latLngToWorldCoord, except that
        // the intermediate value is rounded.
        val relativeY = -((Math.round(y * (scale / Math.PI) / 2.0) + scale) * 0.5 - scale)
        return Point(relativeX.toInt() , relativeY.toInt())
    }

    fun latLngToWorldCoord(latLng: LatLng): PointD {
        fun bound(value: Double, min: Double, max: Double): Double {
            return min(max(value, min), max);
        }
        var siny = sin(latLng.latitude * Math.PI / 180);
        // Truncating to 0.9999 effectively limits latitude to 89.189. This is
        // about a third of a tile past the edge of the world tile.
        siny = bound(siny, -0.9999, 0.9999);
        // Longitude maps linearly, so 90 degrees gives 256 * 0.75 = 192; the y term is 128 at the
        // equator and shrinks towards 0 in the north.
        return PointD(
            GOOGLE_TILE_PIXELS * (0.5 + latLng.longitude / 360),
            GOOGLE_TILE_PIXELS * (0.5 - ln((1 + siny) / (1 - siny)) / (4 * Math.PI)))
    }

    fun worldCoordToPixelCoord(worldCoord: PointD, zoom: Int): Point {
        val scale = 1 shl zoom;
        return Point(
            floor(worldCoord.x * scale).toInt(),
            floor(worldCoord.y * scale).toInt()
        );
    }

    fun pixelCoordToWorldCoord(pixelCoord: Point, zoom: Int): PointD {
        val scale = 1 shl zoom;
        return PointD(
            pixelCoord.x.toDouble() / scale,
            pixelCoord.y.toDouble() / scale
        );
    }

    /**
     * Inverts the projection over a world 256 << zoom pixels wide: when y is half the scale, the
     * exponent is 0, atan(1) is π/4, and the latitude comes out as 0.
     */
    fun pixelCoordToLatLng(pixelCoord: Point, zoom: Int): LatLng {
        val scale = GOOGLE_TILE_PIXELS shl zoom
        val lon = (pixelCoord.x / scale.toDouble() - 0.5) * 360.0
        val relativePointY = -(0.5 - pixelCoord.y / scale.toDouble())
        val lat = 90.0 - 360.0 * atan(exp(relativePointY * 2 * Math.PI)) / Math.PI
        return LatLng(lat, lon)
    }

    fun latLngToTileCoord(latLng: LatLng, zoom: Int): Point {
        val worldCoord = latLngToWorldCoord(latLng);
        val tileCoord = worldCoordToTileCoord(worldCoord, zoom);
        return tileCoord
    }

    /**
     * Scales by the zoom and divides by 256 before flooring, so world (128, 128) at zoom 2 lands
     * in tile (2, 2).
     */
    fun worldCoordToTileCoord(worldCoord: PointD, zoom: Int): Point {
        val scale = 1 shl zoom;
        return Point(
            floor(worldCoord.x * scale / GOOGLE_TILE_PIXELS).toInt(),
            floor(worldCoord.y * scale / GOOGLE_TILE_PIXELS).toInt()
        );
    }

    /**
     * Integer division truncates towards zero, so only non-negative pixel coordinates give the
     * same tile as the flooring in worldCoordToTileCoord.
     */
    fun pixelCoordToTileCoord(pixelCoord: Point): Point {
        return Point(
                (pixelCoord.x / GOOGLE_TILE_PIXELS),
                (pixelCoord.y / GOOGLE_TILE_PIXELS)
            );
    }

    fun tileCoordToPixelCoord(tilePath: SwarmTilePath): Point {
        return Point(
            (tilePath.x * GOOGLE_TILE_PIXELS),
            (tilePath.y * GOOGLE_TILE_PIXELS)
        );
    }

    fun latLngToTilePath(latLng: LatLng, zoom: Int): SwarmTilePath {
        val worldCoord = latLngToWorldCoord(latLng)
        val tileCoord = worldCoordToTileCoord(worldCoord, zoom)
        return SwarmTilePath(tileCoord.x, tileCoord.y, zoom)
    }

    /**
     * The bottom-right corner is the top-left corner of the diagonally next tile, so tile (2, 1)
     * gives Rect(512, 256, 768, 512).
     */
    fun tilePathToPixelRect(tilePath: SwarmTilePath): Rect {
        val rectTL = tileCoordToPixelCoord(tilePath);
        val rectBR = tileCoordToPixelCoord(
            SwarmTilePath(
                x = tilePath.x + 1,
                y = tilePath.y + 1,
                zoom = tilePath.zoom
            )
        );
        return Rect(rectTL.x, rectTL.y, rectBR.x, rectBR.y);
    }

    fun pixelRectToWorldRect(tilePixelRect: Rect, zoom: Int): RectD {
        val rectTL = pixelCoordToWorldCoord(
            Point(tilePixelRect.left, tilePixelRect.top), zoom
        );
        val rectBR = pixelCoordToWorldCoord(
            Point((tilePixelRect.right), tilePixelRect.bottom), zoom
        );

        return RectD(
            rectTL.x, rectTL.y, rectBR.x, rectBR.y);
    }

    fun tilePathToWorldRect(tilePath: SwarmTilePath): RectD {
        val tileRect = tilePathToPixelRect(tilePath);
        return pixelRectToWorldRect(tileRect, tilePath.zoom)
    }

    /**
     * Pixel y grows southwards, so left/bottom is the southwest corner and right/top is the
     * northeast corner, which is the order LatLngBounds takes.
     */
    fun tilePathToGeobounds(tilePath: SwarmTilePath): LatLngBounds {
        val tileBox = SwarmProjection.tilePathToPixelRect(tilePath)
        val pixMin = SwarmProjection.pixelCoordToLatLng(Point(tileBox.left, tileBox.bottom), tilePath.zoom)
        val pixMax = SwarmProjection.pixelCoordToLatLng(Point(tileBox.right, tileBox.top), tilePath.zoom)
        return LatLngBounds(pixMin, pixMax)
    }
}
