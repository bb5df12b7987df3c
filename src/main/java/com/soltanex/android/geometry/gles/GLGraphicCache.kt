/*
 * Keeps GL textures and shapes keyed by name, with one use count per name, between initGL and
 * shutdownGL. cacheTexture and cacheShape add new entries and raise their counts. textureFromAsset
 * also raises the count when it finds a cached texture, while textureFromBitmap and
 * textureFromString hand back a cached one unchanged. releaseTexture and releaseShape lower a
 * count and free the object once it reaches zero. Every path checks the initialized flag, so
 * nothing is cached or returned before initGL or after shutdownGL.
 */
package com.soltanex.android.geometry.gles

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Size

import com.soltanex.android.utils.Loggable
import com.soltanex.android.utils.helpers.ResourceHelper

import java.io.IOException

/**
 * Cache of [GLTexture] (bitmap-based) objects and [GLShape] (poly vector-based) objects. The GLGraphicCache tracks
 * reference counting on the objects it creates for users.
 *
 * @see [GLTexture]
 * @see [GLShape]
 */
class GLGraphicCache : Loggable {
    /**
     * Set by initGL and cleared by shutdownGL; while false, every lookup returns null and caching
     * and releasing do nothing.
     */
    private var initialized = false
    private val textures = HashMap<String, GLTexture>()
    private val shapes = HashMap<String, GLShape>()
    /**
     * Texture image names and shape names share this one map, so a texture and a shape with the
     * same name share one count.
     */
    private val refCounts = HashMap<String, Int>() // Cache all construction calls and increment ref counts, and
    // users must call releaseX to avoid leaks.

    override val logging: Boolean?
        get() = null

    /**
     * Lowers the count kept under the shape's name; e.g. a shape cached twice holds 2, the first
     * release stores 1, and the second reaches 0, which removes it from shapes and calls release()
     * on it. A shape that has no count is ignored.
     */
    @Synchronized
    fun releaseShape(shape: GLShape?) {
        // assumes you have called cacheShape() first
        if (!initialized || shape == null)
            return

        val name = shape.name
        var ct = refCounts[name]

        if (ct == null)
            return

        ct--
        if (ct == 0) {
            // Removes through the values view, so the entry whose value equals this shape goes
            // whatever key it is stored under.
            shapes.values.remove(shape)
            shape.release()
        }
        else
            refCounts.put(name, ct)

        if (logging != null)
            log("GLGraphicCache.releaseShape ${shape.name}")
    }

    /**
     * Same counting as releaseShape, keyed by imageName; at zero the texture is removed from
     * textures and disposed.
     */
    @Synchronized
    fun releaseTexture(texture: GLTexture?) {
        if (!initialized || texture == null)
            return

        val key = texture.imageName
        var ct = refCounts[key] ?: return

        ct--
        if (ct == 0) {
            textures.values.remove(texture)
            texture.dispose()
        }
        else
            refCounts.put(key, ct)
    }

    /**
     * Looks the texture up by name and delegates; the monitor is reentrant, so the nested
     * synchronized call does not block.
     */
    @Synchronized
    fun releaseTexture(textureName: String?) {
        if (!initialized || textureName == null)
            return

        val tex = textures[textureName] ?: return

        releaseTexture(tex)
    }

    @Synchronized
    fun releaseShape(shapeName: String?) {
        if (!initialized || shapeName == null)
            return

        val shape = shapes[shapeName] ?: return

        releaseShape(shape)
    }

    /**
     * Adds the texture under imageName with a count of 0 when absent, then raises the count, so a
     * first cache leaves 1 and each repeat adds one.
     */
    @Synchronized
    private fun cacheTexture(texture: GLTexture?) {
        if (!initialized)
            return

        val key = texture!!.imageName

        if (!textures.containsKey(key)) {
            textures[key] = texture
            refCounts[key] = 0
        }

        var ct = refCounts[key]
        if (ct != null) {
            ct++
            refCounts[key] = ct
        }
    }

    /**
     * Draws inString centered horizontally with its baseline at three quarters of the height, e.g.
     * 128x64 gives x 64 and y 48, over a black shadow. Returns a new bitmap that is not cached, or
     * null when the cache is uninitialized, a dimension is zero or allocation runs out of memory.
     */
    fun bitmapForString(inString: String, inTextSize: Float, inBitmapWidth: Int, inBitmapHeight: Int): Bitmap? {
        if (!initialized || inBitmapWidth == 0 || inBitmapHeight == 0)
            return null

        val painter = Paint()
        painter.style = Paint.Style.FILL
        painter.isAntiAlias = true
        painter.isDither = false
        painter.isLinearText = true
        painter.textAlign = Paint.Align.CENTER
        painter.textSize = inTextSize
        painter.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        var bitmap: Bitmap? = null
        var cv: Canvas? = null

        try {
            bitmap = Bitmap.createBitmap(inBitmapWidth, inBitmapHeight, Bitmap.Config.ARGB_8888)

            if (bitmap != null)
                cv = Canvas(bitmap)
        }
        catch (e: OutOfMemoryError) {
            return null
        }

        if (cv == null)
            return null

        // erase to transparent
        cv.drawColor(Color.TRANSPARENT)

        val textY = inBitmapHeight * 0.75F
        val textX = inBitmapWidth / 2.0F

        // draw shadow - a simple square shadow
        painter.color = Color.BLACK

        // Four black copies offset by 2 px diagonally in each direction form a square outline that
        // the white text drawn last sits on.
        cv.drawText(inString, textX + 2.0f, textY + 2.0f, painter)
        cv.drawText(inString, textX - 2.0f, textY - 2.0f, painter)
        cv.drawText(inString, textX + 2.0f, textY - 2.0f, painter)
        cv.drawText(inString, textX - 2.0f, textY + 2.0f, painter)

        // draw normal text
        painter.color = Color.WHITE
        cv.drawText(inString, textX, textY, painter)

        return bitmap
    }

    /**
     * Same counting as cacheTexture, keyed by shape name.
     */
    fun cacheShape(shape: GLShape?) {
        if (initialized && shape != null) {
            synchronized (this) {
                // Checked again under the lock because shutdownGL may have run between the
                // unlocked check and acquiring the lock.
                if (!initialized)
                    return

                val key = shape.name

                if (!shapes.containsKey(key)) {
                    shapes[key] = shape
                    refCounts[key] = 0
                }

                var ct = refCounts[key]
                if (ct != null) {
                    ct++
                    refCounts[key] = ct
                }
            }
        }
    }

    /**
     * Does nothing when already initialized, so repeat calls keep existing entries and counts.
     */
    @Synchronized
    fun initGL() {
        if (initialized)
            return

        textures.clear()
        shapes.clear()
        refCounts.clear()

        initialized = true
    }

    /**
     * Plain lookup that neither raises the count nor takes the lock.
     */
    fun shapeNamed(name: String): GLShape? {
        if (logging != null) {
            val shape = shapes[name]

            if (shape != null)
                log("GLGraphicCache - found shapeNamed $name")
            else
                log("GLGraphicCache - NO shapeNamed $name")
        }

        return if (!initialized) null else shapes[name]

    }

    /**
     * Disposes every texture and releases every shape regardless of counts, then empties all maps
     * and marks the cache uninitialized.
     */
    @Synchronized
    fun shutdownGL() {
        // A cache holding no textures and no shapes returns here and stays initialized.
        if (!initialized || (textures.isEmpty() && shapes.isEmpty()))
            return

        val allTex = textures.keys.map { textures[it] }
        for (texture in allTex)
            texture?.dispose()

        val allShapes = shapes.keys.map { shapes[it] }
        for (shape in allShapes)
            shape?.release()

        textures.clear()
        shapes.clear()
        refCounts.clear()

        initialized = false
    }

    /**
     * A cached texture is returned with its count raised. The asset is read from under
     * "images/". A missing asset or running out of memory returns null.
     */
    fun textureFromAsset(assetPath: String, textureName: String): GLTexture? {
        if (!initialized)
            return null

        // A hit is counted again through cacheTexture, so each call here needs its own matching
        // releaseTexture.
        var tex = textureNamed(textureName)
        if (tex != null) {
            if (logging != null)
                log("found cached texture: $tex")

            cacheTexture(tex)
            return tex
        }

        try {
            val am = ResourceHelper.assetManager()
            val path = "images/" + assetPath
            // When the asset manager is null or the stream cannot be decoded, tex stays null and
            // null is returned.
            am?.open(path)?.use { `is` ->
                // decode the input stream into a bitmap
                val bitmap = BitmapFactory.decodeStream(`is`) ?: return@use

                tex = GLTexture(textureName, bitmap)
                // The bitmap is recycled right after GLTexture is built from it and is not used
                // again.
                bitmap.recycle()
                cacheTexture(tex)
            }
        } catch (e: IOException) {
            // just means we didn't find the asset
        }
        catch (e: OutOfMemoryError) {
        }

        if (logging != null)
            log("created texture: $tex")

        return tex
    }

    /**
     * Ensure that you've called releaseTexture for the previous texture reference, if any...
     */
    fun textureFromBitmap(inTextureName: String, inBitmap: Bitmap?): GLTexture? {
        if (!initialized || inBitmap == null)
            return null

        // An existing texture is returned without its count raised, and the passed bitmap is left
        // unrecycled.
        val existing = textureNamed(inTextureName)
        if (existing != null)
            return existing

        val tex = GLTexture(inTextureName, inBitmap)
        // The caller's bitmap is recycled here, so it must not be drawn or reused after this call.
        inBitmap.recycle()

        cacheTexture(tex)

        return tex
    }

    /**
     * Works like bitmapForString but with chosen text and shadow colors, and the result becomes a
     * cached GLTexture named textureName. An existing texture of that name is returned as is, with
     * no count raised and no new bitmap drawn.
     */
    fun textureFromString(
        textureName: String, label: String, textSize: Float, bitmapDims: Size,
        textColor: Int = Color.WHITE, shadowColor: Int = Color.BLACK
    ): GLTexture? {
        if (!initialized || bitmapDims.width == 0 || bitmapDims.height == 0)
            return null

        val existing = textureNamed(textureName)
        if (existing != null)
            return existing

        val painter = Paint()
        painter.style = Paint.Style.FILL
        painter.isAntiAlias = true
        painter.isDither = false
        painter.isLinearText = true
        painter.textAlign = Paint.Align.CENTER
        painter.textSize = textSize
        painter.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        var bitmap: Bitmap? = null
        var cv: Canvas? = null
        var new_tex: GLTexture?

        try {
            bitmap = Bitmap.createBitmap(bitmapDims.width, bitmapDims.height, Bitmap.Config.ARGB_8888)

            if (bitmap != null)
                cv = Canvas(bitmap)
        }
        catch (e: OutOfMemoryError) {
            return null
        }

        if (cv == null)
            return null

        // erase to transparent
        cv.drawColor(Color.TRANSPARENT)

        // Baseline at three quarters of the height and centered x, the same placement as
        // bitmapForString.
        val textY = bitmapDims.height * 0.75F
        val textX = bitmapDims.width / 2.0F

        // draw shadow - a simple square shadow
        painter.color = shadowColor

        cv.drawText(label, textX + 2.0f, textY + 2.0f, painter)
        cv.drawText(label, textX - 2.0f, textY - 2.0f, painter)
        cv.drawText(label, textX + 2.0f, textY - 2.0f, painter)
        cv.drawText(label, textX - 2.0f, textY + 2.0f, painter)

        // draw normal text
        painter.color = textColor
        cv.drawText(label, textX, textY, painter)

        // load the texture
        new_tex = GLTexture(textureName, bitmap!!)
        // Recycled right after the GLTexture is built; the bitmap is not used again.
        bitmap?.recycle()

        cacheTexture(new_tex)

        return new_tex
    }

    /**
     * Plain lookup by name; the count is not raised.
     */
    fun textureNamed(name: String): GLTexture? {
        return if (!initialized) null else textures[name]
    }
}
