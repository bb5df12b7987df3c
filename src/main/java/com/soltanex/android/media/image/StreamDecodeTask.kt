/*
 * Decodes a bitmap from stream in the background and passes it through transform; this task never
 * receives caller options.
 */
package com.soltanex.android.media.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.soltanex.android.utils.helpers.BitmapHelper

import java.io.InputStream

class StreamDecodeTask(inDecoder: BitmapDecoder,
                       private val stream: InputStream,
                       inCompletionBlock: BitmapDecoder.BitmapDecoderCompletionBlock)
    : DecodeTask(inDecoder, inCompletionBlock) {

    /**
     * Always starts null, so doInBackground makes default Options with a 16384-byte temporary
     * buffer.
     */
    private var options: BitmapFactory.Options? = null

    override fun doInBackground(vararg unused: Void?): Bitmap? {
        var result: Bitmap? = null
        try {
            if (options == null) {
                options = BitmapFactory.Options()
                options?.inTempStorage = ByteArray(16384)
            }
            // The stream is read from its current position, and no padding rectangle is requested.
            result = BitmapFactory.decodeStream(stream, null, options)
            result = transform(result)
        } catch (e: IllegalArgumentException) {
        } catch (e: OutOfMemoryError) {}
        BitmapHelper.handleMemoryCondition(result)
        return result
    }
}
