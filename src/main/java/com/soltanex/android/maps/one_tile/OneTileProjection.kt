/*
 * Converts between four coordinate spaces of a Web Mercator tile map: latitude/longitude, world
 * coordinates (a 256-unit square at zoom 0), global pixel coordinates (256 shifted left by zoom
 * pixels across) and tile indices. Several conversions chain through world coordinates, such as
 * latLngToTilePath (lat/lng to world to tile) and tilePathToWorldRect (tile to pixel rect to world
 * rect). latLngToPixelCoord and pixelCoordToLatLng skip the world step. The object holds no state,
 * so calls may come in any order.
 */
package com.soltanex.android.maps.one_tile

import android.graphics.Point
import android.graphics.Rect

import com.soltanex.android.maps.utils.PointD
import com.soltanex.android.maps.utils.RectD
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

object OneTileProjection {

    /**
     * Tile edge in pixels; world coordinates span this many units at zoom 0, and the map is this
     * value shifted left by zoom pixels wide.
     */
    const val GOOGLE_TILE_PIXELS = 256

    /**
     * Goes straight from degrees to global pixels at the given zoom; lat 0, lng 0 at zoom 0 has a
     * scale of 256 and gives (128, 128).
     */
    fun latLngToPixelCoord(latLng: LatLng, zoom: Int): Point {
        val scale = GOOGLE_TILE_PIXELS.shl(zoom).toDouble()
        val lng = latLng.longitude
        val lat = latLng.latitude
        val x = (lng + 180.0) * (scale / 360.0)
        val a = (1.0 + sin(lat * PI / 180.0)) / (1.0 - sin(lat * PI / 180.0))
        // Works out to scale/2 minus ln(a)·scale/(4π), but the rounding comes before the halving,
        // so y moves in half-pixel steps before toInt truncates; it can differ by a pixel from the
        // floor-based world-coordinate path.
        val y = -((Math.round(ln(a) * (scale / PI) / 2.0) + scale) * 0.5 - scale)

        return Point(x.toInt(), y.toInt())
    }

    fun pixelCoordToLatLng(pixelCoord: Point, zoom: Int): LatLng {
        val scale = GOOGLE_TILE_PIXELS.shl(zoom).toDouble()
        val lng = (pixelCoord.x / scale - 0.5) * 360.0
        // Inverse Mercator as 90 − 360·atan(e^t)/π; a y of scale/2 makes t zero, atan(1) is π/4,
        // and latitude comes out 0.
        val lat = 90 - 360 * (atan(exp(-(0.5 - pixelCoord.y.toDouble() / scale) * (2.0 * PI))) / PI)
        return LatLng(lat, lng)
    }

    /**
     * Integer division: pixels 0 to 255 give tile 0 and pixel 511 gives tile 1; the zoom is
     * implied by the pixel space.
     */
    fun pixelCoordToTileCoord(pixelCoord: Point): Point {
        return Point(pixelCoord.x / GOOGLE_TILE_PIXELS, pixelCoord.y / GOOGLE_TILE_PIXELS)
    }

    /**
     * Uses only the path's x and y, so the result is the tile's top-left pixel at that path's own
     * zoom.
     */
    fun tileCoordToPixelCoord(tilePath: OneTilePath): Point {
        return Point(tilePath.x * GOOGLE_TILE_PIXELS, tilePath.y * GOOGLE_TILE_PIXELS)
    }

    /**
     * Pixel y grows southward, so the rect's bottom edge is the south side and its top edge the
     * north side.
     */
    fun tilePathToGeobounds(tilePath: OneTilePath): LatLngBounds {
        val rect = tilePathToPixelRect(tilePath)
        val sw = pixelCoordToLatLng(Point(rect.left, rect.bottom), tilePath.zoom)
        val ne = pixelCoordToLatLng(Point(rect.right, rect.top), tilePath.zoom)
        return LatLngBounds(sw, ne)
    }

    /**
     * Divides by 2^zoom to return to the zoom-0 space; at zoom 2, pixel 512 becomes 128.
     */
    fun pixelCoordToWorldCoord(pixelCoord: Point, zoom: Int): PointD {
        val scale = 1.shl(zoom).toDouble()
        return PointD(pixelCoord.x / scale,
                pixelCoord.y / scale
        )
    }

    fun pixelRectToWorldRect(tilePixelRect: Rect, zoom: Int): RectD {
        val topLeft = pixelCoordToWorldCoord(Point(tilePixelRect.left, tilePixelRect.top), zoom)
        val bottomRight = pixelCoordToWorldCoord(Point(tilePixelRect.right, tilePixelRect.bottom), zoom)

        return RectD(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
    }

    fun tilePathToPixelRect(tilePath: OneTilePath): Rect {
        val tlPixelCoord = tileCoordToPixelCoord(tilePath)
        val brPixelCoord = tileCoordToPixelCoord(OneTilePath(tilePath.x + 1, tilePath.y + 1, tilePath.zoom))
        return Rect(tlPixelCoord.x,
                tlPixelCoord.y,
                brPixelCoord.x,
                brPixelCoord.y)
    }

    fun tilePathToWorldRect(tilePath: OneTilePath): RectD {
        return pixelRectToWorldRect(tilePathToPixelRect(tilePath), tilePath.zoom)
    }

    fun worldCoordToPixelCoord(worldCoord: PointD, zoom: Int): Point {
        val scale = 1.shl(zoom).toDouble()
        return Point(floor(worldCoord.x * scale).toInt(), floor(worldCoord.y * scale).toInt())
    }

    /**
     * Scales to pixels, divides by the tile size and floors; world x 128 at zoom 1 is 256 px,
     * which is tile 1.
     */
    fun worldCoordToTileCoord(worldCoord: PointD, zoom: Int): Point {
        val scale = 1.shl(zoom).toDouble()
        return Point(floor(worldCoord.x * scale / GOOGLE_TILE_PIXELS).toInt(),
                floor(worldCoord.y * scale / GOOGLE_TILE_PIXELS).toInt())
    }
    
    /**
     * Zoom-independent; lat 0, lng 90 gives (192, 128).
     */
    fun latLngToWorldCoord(latLng: LatLng): PointD {
        // Clamp the sine so the projection stays finite near the poles
        val siny = min(max(sin(PI * latLng.latitude / 180), -0.9999), 0.9999)
        return PointD(
                GOOGLE_TILE_PIXELS * (0.5 + latLng.longitude / 360),
                GOOGLE_TILE_PIXELS * (0.5 - ln((1 + siny) / (1 - siny)) / (4 * PI))
        )
    }

    fun latLngToTileCoord(latLng: LatLng, zoom: Int): Point {
        return worldCoordToTileCoord(latLngToWorldCoord(latLng), zoom)
    }

    fun latLngToTilePath(latLng: LatLng, zoom: Int): OneTilePath {
        val tileCoord = latLngToTileCoord(latLng, zoom)
        return OneTilePath(tileCoord.x, tileCoord.y, zoom)
    }
}
