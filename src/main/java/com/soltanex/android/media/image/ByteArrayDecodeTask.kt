/*
 * Decodes length bytes of data starting at offset in the background and passes the bitmap through
 * transform.
 */
package com.soltanex.android.media.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.soltanex.android.utils.helpers.BitmapHelper

class ByteArrayDecodeTask(inDecoder: BitmapDecoder, private val data: ByteArray,
                          private val offset: Int, private val length: Int,
                          options: BitmapFactory.Options?,
                          completionBlock: BitmapDecoder.BitmapDecoderCompletionBlock)
    : DecodeTask(inDecoder, completionBlock) {

    private var options: BitmapFactory.Options? = options

    override fun doInBackground(vararg unused: Void?): Bitmap? {
        var result: Bitmap? = null
        try {
            // Without caller options, one default Options is made with a 16384-byte temporary
            // decode buffer.
            if (options == null) {
                options = BitmapFactory.Options()
                options?.inTempStorage = ByteArray(16384)
            }
            result = BitmapFactory.decodeByteArray(data, offset, length, options)
            // A throw while decoding leaves result null. A throw in transform leaves the
            // untransformed bitmap, which is still returned.
            result = transform(result)
        } catch (e: IllegalArgumentException) {
        } catch (e: OutOfMemoryError) {}
        BitmapHelper.handleMemoryCondition(result)
        return result
    }
}
