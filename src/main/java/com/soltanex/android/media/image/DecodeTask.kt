/*
 * Shared base for the decode tasks. Subclasses decode in doInBackground and pass the bitmap
 * through transform. onPostExecute hands the result to the completion block and drops the task
 * from its decoder's list. The decoder is held weakly, so once it is collected no callback runs.
 */
package com.soltanex.android.media.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.AsyncTask

import java.lang.ref.WeakReference

abstract class DecodeTask(inDecoder: BitmapDecoder,
                          val completionBlock: BitmapDecoder.BitmapDecoderCompletionBlock?)
    : AsyncTask<Void, Void, Bitmap?>() {

    private val notifyCompletion = true

    /**
     * Both sizes must be non-zero for transform to resize; 0 leaves the decoded bitmap as it is.
     */
    var targetWidth = 0
    var targetHeight = 0

    var matrix: Matrix? = null
    var active = true

    //weak ref
    private val decoderRef: WeakReference<BitmapDecoder> = WeakReference(inDecoder)

    /**
     * rescales the bitmap to the target size when one is set, recycling the original.
     */
    fun transform(inBitmap: Bitmap?): Bitmap? {
        if (inBitmap == null) {
            return null
        }
        var bitmap = inBitmap

        // With a matrix, createBitmap takes a targetWidth×targetHeight region from the top-left of
        // the source and applies the matrix. Without one, the whole bitmap is scaled, for example
        // 400×300 to 200×100.
        if (targetWidth != 0 && targetHeight != 0) {
            val newBitmap: Bitmap =
                if (matrix != null)
                    Bitmap.createBitmap(bitmap, 0, 0, targetWidth, targetHeight, matrix, true)
                else
                    Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)

            // createScaledBitmap can return the source itself when the sizes match, so the
            // original is recycled only when a different object comes back.
            if (newBitmap !== bitmap) {
                bitmap.recycle()
            }
            bitmap = newBitmap
        }

        return bitmap
    }

    override fun onCancelled() {
        super.onCancelled()
        active = false
    }

    override fun onPostExecute(result: Bitmap?) {
        val decoder = decoderRef.get()
        if (decoder != null) {
            if (active) {
                    if (completionBlock != null) {
                        if (notifyCompletion && result != null) {
                            completionBlock.onComplete(result)
                        } else {
                            completionBlock.onComplete(null)
                        }
                    }
                    //remove
                synchronized(decoder.tasks) {
                    val index = decoder.tasks.indexOf(this)
                    if (index != -1) {
                        decoder.tasks.removeAt(index)
                    }
                }
            }
        }
    }
}
