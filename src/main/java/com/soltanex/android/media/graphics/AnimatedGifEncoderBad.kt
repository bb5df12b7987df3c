package com.soltanex.android.media.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.experimental.and

class AnimatedGifEncoderBad {
    private var width = 0 // image size
    private var height = 0
    private var x = 0
    private var y = 0
    private var transparentIndex = 0
    private var repeat = 0 // 0 = repeat forever
    private var started = false // ready to output frames
    private var outputStream: ByteArrayOutputStream? = null
    private var image: Bitmap? = null // current frame
    private var pixels: ByteArray? = null // BGR byte array from frame
    private var indexedPixels: ByteArray? = null // converted frame indexed to palette
    private var initCodeSize = 0 // bits for palette
    private var colorTable: ByteArray? = null // RGB palette
    private var sizeSet = false // need to set size
    private var fileSizeLimit = 0L
    private var transparentColor = -1 // transparent color if given
    private var delay = 50 // frame delay (hundredths)
    private val usedEntries = BooleanArray(256) // active palette entries
    private var paletteSize = 7 // color table size (bits-1)
    private var disposal = -1 // disposal code (-1 = use default)
    private var firstFrame = true
    private var quality = 10 // color quantization quality

    /*
     * Builds the palette for the current frame and maps its pixels to palette indices
     */
    private fun buildColorTable() {
        if (pixels == null) return
        val lengthOfPixels = pixels!!.size
        val nPix = lengthOfPixels / 3
        indexedPixels = ByteArray(nPix)
        val nq = NeuQuantBad(pixels!!, lengthOfPixels, quality)
        // initialize quantizer
        colorTable = nq.process() // create reduced palette
        // convert map from BGR to RGB
        var i = 0
        if (colorTable != null) {
            while (i < colorTable!!.size) {
                val temp = colorTable!![i]
                colorTable!![i] = colorTable!![i + 2]
                colorTable!![i + 2] = temp
                // Marks are cleared for every palette entry and set again only for entries a pixel
                // maps to, so transparency only picks colors this frame actually uses.
                usedEntries[i / 3] = false
                i += 3
            }
        }
        // map image pixels to new palette
        var k = 0
        for (j in 0 until nPix) {
            val index = nq.map(
                    pixels!![k++] and 0xff.toByte(),
                    pixels!![k++] and 0xff.toByte(),
                    pixels!![k++] and 0xff.toByte())
            usedEntries[index] = true
            indexedPixels!![j] = index.toByte()
        }
        // Pixels are released after mapping, so each frame must be extracted again before this
        // runs.
        pixels = null
        initCodeSize = 8
        paletteSize = 7
        // get closest match to transparent color if specified
        if (transparentColor != -1) {
            var minPos = -1
            val r1 = transparentColor shr 16 and 0xff
            val g1 = transparentColor shr 8 and 0xff
            val b1 = transparentColor and 0xff
            // 2^24 is above the largest possible squared RGB distance, 3 * 255^2 = 195075.
            var minDistance = 16777216
            if (colorTable != null) {
                minPos = 0
                i = 0
                while (i < colorTable!!.size) {
                    val r2 = r1 - (colorTable!![i++].toInt() and 0xff)
                    val g2 = g1 - (colorTable!![i++].toInt() and 0xff)
                    // i is left on the blue byte, so i / 3 is still this entry's index (i = 5
                    // gives entry 1).
                    val b2 = b1 - (colorTable!![i].toInt() and 0xff)
                    val distance = r2 * r2 + g2 * g2 + b2 * b2
                    val index = i / 3
                    if (usedEntries[index] && distance < minDistance) {
                        minDistance = distance
                        minPos = index
                    }
                    i++
                }
            }
            transparentIndex = minPos
        }
    }

    /**
     * Adds next GIF frame and writes it to the stream.
     *
     * @param inBitmap
     * the frame to add
     *
     * @return `true` if frame was added successfully, `false` otherwise
     */
    fun addFrame(inBitmap: Bitmap?): Boolean {
        try {
            // && binds tighter than ||: a frame is rejected if it is null, if a nonzero limit
            // would be reached by the estimate of a quarter byte per pixel (320x240 adds 19200),
            // or if start has not run.
            if (!started || inBitmap == null || fileSizeLimit != 0L && (outputStream!!.size() + (inBitmap.height * inBitmap.width * 0.25f).toLong() >= fileSizeLimit))
                return false
            if (!sizeSet)
                setSize(inBitmap.width, inBitmap.height) // use first frame's size
            image = inBitmap // grab frame
            if (!getImagePixels()) {
                return false
            }
            buildColorTable()
            if (firstFrame) {
                writeShort(width) // logical screen
                writeShort(height) // descriptor
                // Global color table flag, color resolution 7 and table size 7 (2^(7+1) = 256
                // entries), giving 0xF7.
                outputStream!!.write(0x80 or 0x70 or 0x00 or paletteSize) // packed
                outputStream!!.write(0) // background color index
                outputStream!!.write(0) // pixel aspect ratio
                writeColorTable()
                // use NS app extension to indicate reps
                if (repeat >= 0) {
                    writeNetscapeExtension()
                }
            }
            writeGraphicControlExtension()
            writeImageDescriptor()
            // The first frame's palette becomes the global table; every later frame carries its
            // own local table after its descriptor.
            if (!firstFrame)
                writeColorTable()
            if (indexedPixels != null && outputStream != null) {
                LzwEncoder(width, height, indexedPixels!!, initCodeSize).encode(outputStream!!)
            }
            firstFrame = false
            return true
        } catch (e: IOException) {

        }

        return false
    }

    /*
 * Extracts image pixels into byte array "pixels"
 */
    private fun getImagePixels(): Boolean {
        var w = image!!.width
        var h = image!!.height
        if (w != width || h != height) {
            // create new image with right size/format
            try {
                // A frame of another size is drawn at the origin onto a bitmap of the set size,
                // which crops or leaves the remainder unfilled.
                val temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                val g = Canvas(temp)
                g.drawBitmap(image!!, 0f, 0f, Paint())
                image = temp
            } catch (e: OutOfMemoryError) {
                return false
            }

        }
        val pixelsInt = try {
            w = image!!.width
            h = image!!.height
            IntArray(w * h).apply { image!!.getPixels(this, 0, w, 0, 0, w, h) }
        } catch (e: OutOfMemoryError) {
            null
        }

        val size = pixelsInt?.size ?: return false

        try {
            pixels = ByteArray(size * 3)
        } catch (e: OutOfMemoryError) {
            pixels = null
            return false
        }

        var data: Int
        var i = 0
        // Switch to BGR
        for (p in pixelsInt!!.indices) {
            data = pixelsInt[p]
            pixels!![i++] = (data and 0xFF).toByte()
            pixels!![i++] = (data shr 8 and 0xFF).toByte()
            pixels!![i++] = (data shr 16 and 0xFF).toByte()
        }

        return true
    }

    /*
 * Writes Graphic Control Extension
 */
    private fun writeGraphicControlExtension() {
        outputStream!!.write(0x21) // extension introducer
        outputStream!!.write(0xf9) // graphic control label
        outputStream!!.write(4) // block size
        var transp: Int
        var disp: Int
        if (transparentColor == -1) {
            transp = 0
            disp = 0 // dispose = no action
        } else {
            transp = 1
            disp = 2 // force clear if using transparent color
        }
        if (disposal >= 0) {
            disp = disposal and 7 // user override
        }
        // Disposal occupies bits 2-4: disposal 2 with transparency gives 0x09.
        disp = disp shl 2
        // packed fields
        outputStream!!.write(0 or // 1:3 reserved
                disp or        // 4:6 disposal
                0 or        // 7   user input - 0 = none
                transp)        // 8   transparency flag

        writeShort(delay) // delay x 1/100 sec
        // Only used by decoders when the transparency flag above is set.
        outputStream!!.write(transparentIndex) // transparent color index
        outputStream!!.write(0) // block terminator
    }

    /*
 * Writes Image Descriptor
 */
    private fun writeImageDescriptor() {
        outputStream!!.write(0x2c) // image separator
        writeShort(x) // image position x,y
        writeShort(y)
        writeShort(width) // image size
        writeShort(height)
        // packed fields
        if (firstFrame) {
            // no LCT  - GCT is used for first (or only) frame
            outputStream!!.write(0)
        } else {
            // specify normal LCT
            outputStream!!.write(0x80 or        // 1 local color table  1=yes
                    0 or        // 2 interlace - 0=no
                    0 or        // 3 sorted - 0=no
                    0 or        // 4-5 reserved
                    paletteSize)    // 6-8 size of color table
        }
    }

    /*
 * Writes Netscape application extension to define repeat count.
 */
    private fun writeNetscapeExtension() {
        outputStream!!.write(0x21) // extension introducer
        outputStream!!.write(0xff) // app extension label
        outputStream!!.write(11) // block size
        "NETSCAPE2.0".forEach { outputStream!!.write(it.toInt()) }
        outputStream!!.write(3) // sub-block size
        outputStream!!.write(1) // loop sub-block ID
        writeShort(repeat) // loop count (extra iterations, 0=repeat forever)
        outputStream!!.write(0) // block terminator
    }

    /*
 * Writes color table
 */
    private fun writeColorTable() {
        outputStream!!.write(colorTable!!, 0, colorTable!!.size)
        // Pads the table to the full 256 entries (768 bytes) that the size field of 7 declares.
        val n = (3 * 256) - colorTable!!.size
        for (i in 0 until n) {
            outputStream!!.write(0)
        }
    }

    /**
     * Writes GIF file trailer, flushes the output stream, and resets the encoder state when the encoder is finished. If
     * not called, the GIF will be corrupt.
     *
     * @return `true` if the encoder was started and finished successfully, `false` otherwise
     */
    fun finish(): Boolean {
        if (!started) {
            return false
        }
        var res = true
        // Cleared before writing, so the encoder stops even if the trailer fails.
        started = false
        try {
            outputStream!!.write(0x3b) // gif trailer
            outputStream!!.flush()
        } catch (e: IOException) {
            res = false
        }

        transparentIndex = 0
        // The stream is only released, not closed; the caller still owns it.
        outputStream = null
        image = null
        pixels = null
        colorTable = null
        firstFrame = true
        indexedPixels = null

        return res
    }

    /*
 * Write 16-bit value to stream (LSB first)
 */
    private fun writeShort(inValue: Int) {
        // Little-endian: 320 is written as 0x40 then 0x01.
        outputStream?.write(inValue and 0xFF)
        outputStream?.write(inValue shr 8 and 0xFF)
    }

    /**
     * Sets the delay time between each frame, or changes it for subsequent frames (applies to last frame added).
     *
     * @param inMillis
     * the delay time in milliseconds
     */
    fun setDelay(inMillis: Int) {
        // GIF delays are in hundredths of a second: 250 ms becomes 25; values under 10 ms become
        // 0.
        delay = inMillis / 10
    }

    /**
     * Sets the disposal code for the last added frame and any subsequent frames. Default is 0 if no transparent color has
     * been set, otherwise 2.
     *
     * @param code
     * disposal code (only the lowest 3 bits are used)
     */
    fun setDispose(code: Int) {
        // Negative codes are ignored, so once set the default cannot be restored.
        if (code >= 0) {
            disposal = code
        }
    }

    /**
     * Sets the file size limit for the finished animated gif.  Resets the limit if you provide 0 for value.
     * This will be used to calculate if the next frame will put the file size over the limit with the assumption
     * that the new frame will be 25% of the width * height in raw bytes. *
     *
     * @param inBytes
     * FileSize Limit in bytes
     */
    fun setFileSizeLimit(inBytes: Long) {
        fileSizeLimit = inBytes
    }

    /**
     * Sets frame rate in frames per second. Equivalent to `setDelay(1000/fps)`.
     *
     * @param fps
     * frame rate in frames per second; 0 is ignored.
     */
    fun setFrameRate(fps: Float) {
        if (fps != 0f) {
            // 4 fps gives a delay of 25 hundredths.
            delay = (100 / fps).toInt()
        }
    }

    /**
     * Sets the GIF frame size. The default size is the size of the first frame added if this method is not invoked.
     *
     * @param w
     * GIF frame width
     * @param h
     * GIF frame height
     */
    fun setSize(w: Int, h: Int) {
        width = w
        // Sizes below 1 fall back to 320x240.
        if (width < 1) {
            width = 320
        }
        height = h
        if (height < 1) {
            height = 240
        }
        sizeSet = true
    }

    /**
     * Sets quality of color quantization (conversion of images to the maximum 256 colors allowed by the GIF specification).
     * Lower values (minimum = 1) produce better colors, but slow processing significantly. 10 is the default, and produces
     * good color mapping at reasonable speeds. Values less than 1 will mean 1.
     *
     * @param quality
     * good values are in the range 1 to 20
     */
    fun setQuality(quality: Int) {
        this.quality = if (quality < 1) 1 else quality
    }

    /**
     * Sets the GIF frame position. The position is relative to the origin of the logical screen.
     *
     * @param x
     * the position to set
     * @param y
     * the position to set
     */
    fun setPosition(x: Int, y: Int) {
        this.x = x
        this.y = y
    }

    /**
     * Sets the number of times the set of GIF frames should be played. Default is 0; 0 means play indefinitely. Must be
     * invoked before the first image is added.
     *
     * @param iter
     * number of iterations.
     */
    fun setRepeat(iter: Int) {
        if (iter >= 0) {
            repeat = iter
        }
    }

    /**
     * Sets the transparent color for the last added frame and any subsequent frames. Since all colors are subject to
     * modification in the quantization process, the color in the final palette for each frame closest to the given color
     * becomes the transparent color for that frame. May be set to -1 to indicate no transparent color.
     *
     * @param c
     * Color to be treated as transparent on display.
     */
    fun setTransparent(c: Int) {
        transparentColor = c
    }

    /**
     * Initiates GIF file creation on the given stream. The stream is not closed automatically.
     *
     * For the purpose of our application, the stream will be a ByteArrayOutputStream.
     *
     * @param os
     * OutputStream on which GIF images are written.
     *
     * @return `false` if initial write failed.
     */
    fun start(os: ByteArrayOutputStream?): Boolean {
        if (os == null)
            return false
        // Writes the "GIF89a" header; the logical screen descriptor follows with the first frame,
        // whose size it may take.
        started = true

        outputStream = os

        try {
            val gif89aChars = listOf('G', 'I', 'F', '8', '9', 'a')
            gif89aChars.forEach { outputStream!!.write(it.toInt()) }
        } catch (e: IOException) {
            started = false
        }

        return started
    }

    companion object
}
