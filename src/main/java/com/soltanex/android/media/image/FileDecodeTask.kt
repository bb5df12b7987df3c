/*
 * Decodes the image file at path in the background, applies transform and returns the bitmap, or
 * null when decoding fails.
 */
package com.soltanex.android.media.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.soltanex.android.utils.helpers.BitmapHelper

class FileDecodeTask(inDecoder: BitmapDecoder, private val path: String,
                     options: BitmapFactory.Options?,
                     completionBlock: BitmapDecoder.BitmapDecoderCompletionBlock)
    : DecodeTask(inDecoder, completionBlock) {

    private var options: BitmapFactory.Options? = options

    override fun doInBackground(vararg unused: Void?): Bitmap? {
        var result: Bitmap? = null
        try {
            if (options == null) {
                options = BitmapFactory.Options()
                options?.inTempStorage = ByteArray(16384)
            }
            // decodeFile gives null for a missing or unreadable file, which reaches the completion
            // block as null.
            result = BitmapFactory.decodeFile(path, options)
            result = transform(result)
        } catch (e: IllegalArgumentException) {
        } catch (e: OutOfMemoryError) {}
        // handleMemoryCondition is called with the result even when it is null.
        BitmapHelper.handleMemoryCondition(result)
        return result
    }
}
