/*
 * Caches GLTexture objects by image name and keeps a reference count for each name. It also builds
 * new textures from asset images, caller bitmaps or rendered text labels. initGL must run first:
 * until it does, and again after shutdownGL, every other method returns null or returns early. All
 * three texture-building methods follow the same path: look the name up, otherwise build a
 * GLTexture from a Bitmap, recycle that bitmap and register the texture through cacheTexture.
 * release lowers a count and disposes the texture at zero, while shutdownGL disposes everything no
 * matter what the counts are.
 */
package com.soltanex.android.geometry.gles

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Size
import com.soltanex.android.utils.helpers.ResourceHelper
import java.io.IOException

class GLTextureCache {
    /**
     * Keyed by GLTexture.imageName, so each name holds at most one texture.
     */
    private var textures: MutableMap<String, GLTexture> = HashMap()
    /**
     * Parallel to textures and under the same keys; the number of outstanding users of each cached
     * texture.
     */
    private var referenceCounts: MutableMap<String, Int> = HashMap()
    private var initialized = false

    @Synchronized
    fun initGL() {
        // Calling this again while already initialized is a no-op and keeps cached textures.
        if (initialized) return

        textures.clear()
        referenceCounts.clear()

        initialized = true
    }

    @Synchronized
    fun shutdownGL() {
        if (!initialized || textures.isEmpty()) return

        // be sure to copy - don't alter the original
        val cachedTextures = ArrayList<GLTexture?>(textures.size)
        // Values are copied out before disposal so dispose() runs over a snapshot rather than over
        // the live map.
        for (imageName in textures.keys) {
            cachedTextures.add(textures[imageName])
        }

        for (texture in cachedTextures) {
            texture?.dispose()
        }

        textures.clear()
        referenceCounts.clear()

        initialized = false
    }

    @Synchronized
    fun cacheTexture(inTexture: GLTexture) {
        if (!initialized) return

        val name = inTexture.imageName

        // A name seen for the first time starts at 0, so the increment below leaves it at 1. A
        // repeat name keeps the texture already stored and only bumps the count, even when
        // inTexture is a different object.
        if (textures.containsKey(name).not()) {
            textures[name] = inTexture
            referenceCounts[name] = 0
        }

        val oldCount = referenceCounts[name]
        if (oldCount != null) {
            referenceCounts[name] = oldCount + 1
        }
    }

    @Synchronized
    fun release(inTexture: GLTexture?) {
        if (!initialized) return

        // A null texture is ignored.
        val name = inTexture?.imageName ?: return

        val oldCount = referenceCounts[name]
        // release and dispose of the texture if we have no references
        if (oldCount != null) {
            val newCount = oldCount - 1
            // Example: a texture cached twice goes 2 to 1 on the first release and is stored; the
            // second release reaches 0 and disposes it.
            if (newCount == 0) {
                inTexture.dispose()
                // Removal matches the map value by object identity, not by name.
                textures.values.remove(inTexture)
            } else {
                referenceCounts[name] = newCount
            }
        }
    }

    @Synchronized
    fun release(inTextureName: String?) {
        if (!initialized || inTextureName == null) return

        // Resolves the name to the cached instance, then runs the count logic of the overload
        // above.
        val texture = textures[inTextureName]
        if (texture != null) {
            release(texture)
        }
    }

    fun textureForImage(inImageName: String): GLTexture? {
        // Plain lookup; the reference count is left unchanged.
        return if (!initialized) null else textures[inImageName]
    }

    fun textureFromAsset(inAssetPath: String, inTextureName: String): GLTexture? {
        if (!initialized) return null

        var texture = textureForImage(inTextureName)
        // A cache hit counts as a new reference here, unlike in textureFromBitmap and
        // textureFromString.
        texture?.let { cacheTexture(it); return it }

        try {
            val am: AssetManager? = ResourceHelper.assetManager()
            if (am != null) {
                // Asset paths are resolved under the images folder.
                am.open("images/$inAssetPath").use { inputStream ->
                    val bitmap = BitmapFactory.decodeStream(inputStream) ?: return@use
                    texture = GLTexture(inTextureName, bitmap)
                    bitmap.recycle()

                    texture?.let { cacheTexture(it) }
                }
            }
        } catch (e: IOException) {
            // do nothing
        } catch (e: OutOfMemoryError) {
            // do nothing
        }

        // If an IOException or OutOfMemoryError is thrown before the GLTexture is built, this
        // returns null.
        return texture
    }

    fun textureFromBitmap(inTextureName: String, inBitmap: Bitmap?): GLTexture? {
        if (!initialized || inBitmap == null) return null

        // must check by calling textureForImage rather than directly in cache
        // so as not to bump reference counts
        val texture = textureForImage(inTextureName)
        // When a texture already exists, inBitmap is neither used nor recycled.
        if (texture != null) return texture

        val newTexture = GLTexture(inTextureName, inBitmap)
        // The caller's bitmap is recycled here, so it must not be used after this call.
        inBitmap.recycle()

        cacheTexture(newTexture)

        return newTexture
    }

    // draws the string in white with a black outline into a new bitmap
    fun bitmapForString(
        inString: String, inTextSize: Float,
        inBitmapWidth: Int, inBitmapHeight: Int
    ): Bitmap? {
        if (!initialized) return null
        // A zero dimension would make Bitmap.createBitmap throw, so it is rejected up front.
        if (inBitmapWidth == 0 || inBitmapHeight == 0) return null

        // create the text
        val textPaint: Paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            isDither = false
            isLinearText = true
            textAlign = Paint.Align.CENTER
            setTextSize(inTextSize)
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        var canvasBitmap: Bitmap? = null
        var canvas: Canvas? = null
        try {
            canvasBitmap = Bitmap.createBitmap(
                inBitmapWidth,
                inBitmapHeight,
                Bitmap.Config.ARGB_8888
            )
            if (canvasBitmap != null) {
                canvas = Canvas(canvasBitmap)
            }
        } catch (e: OutOfMemoryError) {
            // An allocation failure yields null instead of propagating.
            return null
        }

        if (canvas == null) return null

        canvas.drawColor(0)

        // draw the text centered
        val x = inBitmapWidth.toFloat() / 2.0f
        // The baseline sits at three quarters of the height; for 128x64 the text is centred at
        // x=64 with its baseline at y=48.
        val y: Float = inBitmapHeight.toFloat() * 0.75f
        textPaint.color = Color.BLACK
        val offset = 2.0f
        // Four copies shifted 2px diagonally form the black outline that the white text below is
        // drawn over.
        canvas.drawText(inString, x + offset, y + offset, textPaint)
        canvas.drawText(inString, x - offset, y - offset, textPaint)
        canvas.drawText(inString, x + offset, y - offset, textPaint)
        canvas.drawText(inString, x - offset, y + offset, textPaint)
        textPaint.color = Color.WHITE
        canvas.drawText(inString, x, y, textPaint)

        // The bitmap is not cached; the caller owns it.
        return canvasBitmap
    }

    fun textureFromString(
        textureName: String, label: String, textSize: Float,
        bitmapDims: Size, textColor: Int = Color.WHITE, shadowColor: Int = Color.BLACK
    ): GLTexture? {
        if (!initialized) return null
        // Same text rendering as bitmapForString, but with caller-chosen colours, and the result
        // becomes a cached texture.
        if (bitmapDims.width == 0 || bitmapDims.height == 0) return null

        val texture = textureForImage(textureName)
        // An existing texture under this name is returned without bumping its count.
        if (texture != null) return texture

        // create the text
        val textPaint: Paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            isDither = false
            isLinearText = true
            textAlign = Paint.Align.CENTER
            setTextSize(textSize)
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        var canvasBitmap: Bitmap? = null
        var canvas: Canvas? = null
        try {
            canvasBitmap = Bitmap.createBitmap(
                bitmapDims.width,
                bitmapDims.height,
                Bitmap.Config.ARGB_8888
            )
            if (canvasBitmap != null) {
                canvas = Canvas(canvasBitmap)
            }
        } catch (e: OutOfMemoryError) {
            return null
        }

        if (canvas == null) return null

        canvas.drawColor(0)

        // draw the text centered
        val x = bitmapDims.width.toFloat() / 2.0f
        val y: Float = bitmapDims.height.toFloat() * 0.75f
        textPaint.color = shadowColor
        val offset = 2.0f
        canvas.drawText(label, x + offset, y + offset, textPaint)
        canvas.drawText(label, x - offset, y - offset, textPaint)
        canvas.drawText(label, x + offset, y - offset, textPaint)
        canvas.drawText(label, x - offset, y + offset, textPaint)
        textPaint.color = textColor
        canvas.drawText(label, x, y, textPaint)

        // canvas is non-null only if canvasBitmap was created, so the assertion holds here.
        val newTexture = GLTexture(textureName, canvasBitmap!!)

        canvasBitmap.recycle()

        // Starts the new name's count at 1.
        cacheTexture(newTexture)

        return newTexture
    }

}
