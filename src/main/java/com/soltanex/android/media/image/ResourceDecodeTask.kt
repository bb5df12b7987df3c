/*
 * Decodes the image resource resId in the background, using the Resources taken from
 * ResourceHelper when the task is built, then applies transform.
 */
package com.soltanex.android.media.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.ResourceHelper

class ResourceDecodeTask(inDecoder: BitmapDecoder, private val resId: Int,
                         options: BitmapFactory.Options?,
                         completionBlock: BitmapDecoder.BitmapDecoderCompletionBlock)
    : DecodeTask(inDecoder, completionBlock) {

    private var options: BitmapFactory.Options? = options
    /**
     * Fetched when the task is constructed, on the calling thread, not in doInBackground.
     */
    private val resources = ResourceHelper.resources()

    override fun doInBackground(vararg unused: Void?): Bitmap? {
        var result: Bitmap? = null
        try {
            if (options == null) {
                options = BitmapFactory.Options()
                options?.inTempStorage = ByteArray(16384)
            }
            result = BitmapFactory.decodeResource(resources, resId, options)
            // If transform throws, result keeps the decoded, unscaled bitmap; a failed decode
            // leaves it null.
            result = transform(result)
        } catch (e: IllegalArgumentException) {
        } catch (e: OutOfMemoryError) {}
        BitmapHelper.handleMemoryCondition(result)
        return result
    }
}
