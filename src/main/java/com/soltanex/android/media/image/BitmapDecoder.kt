/*
 * Starts background bitmap decodes from byte arrays, files, resources, streams and package assets,
 * and reports each result through a BitmapDecoderCompletionBlock. Every request builds a
 * DecodeTask subclass, hands it to DispatchHelper.executeTask and then records it in tasks under a
 * lock on that list. A finishing task removes itself from tasks in onPostExecute, while
 * rescaleBitmapTo and cancel act on every recorded task and then empty the list. The overloads
 * without options pass null, so the task builds default options itself.
 */
package com.soltanex.android.media.image

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.ResourceHelper

import java.io.IOException
import java.io.InputStream

class BitmapDecoder {

    //tag
    var tag: Any? = null

    //id
    var id: Int = 0

    /**
     * Holds tasks that were started and not yet finished, rescaled or cancelled. It is read and
     * changed only inside synchronized(tasks), both here and in DecodeTask.onPostExecute.
     */
    val tasks: ArrayList<DecodeTask> = ArrayList()

    /**
     * Receives the decoded bitmap, or null when decoding failed or the asset could not be opened.
     */
    interface BitmapDecoderCompletionBlock {

        /**
         * called when decoder finishes process.
         * @param inBitmap
         */
        fun onComplete(inBitmap: Bitmap?)
    }

    fun decodeByteArray(inData: ByteArray, inOffset: Int, inLength: Int,
                        inOptions: BitmapFactory.Options,
                        inCompletionBlock: BitmapDecoderCompletionBlock) {

        val task = ByteArrayDecodeTask(this, inData, inOffset, inLength, inOptions, inCompletionBlock)
        DispatchHelper.executeTask(task)

        synchronized(tasks) {
            tasks.add(task)
        }
    }

    fun decodeByteArray(inData: ByteArray, inOffset: Int, inLength: Int,
                        inCompletionBlock: BitmapDecoderCompletionBlock) {

        val task = ByteArrayDecodeTask(this, inData, inOffset, inLength, null, inCompletionBlock)
        DispatchHelper.executeTask(task)

        synchronized(tasks) {
            tasks.add(task)
        }
    }

    fun decodeFile(inPathname: String, inOptions: BitmapFactory.Options,
                   inCompletionBlock: BitmapDecoderCompletionBlock) {
        val task = FileDecodeTask(this, inPathname, inOptions, inCompletionBlock)
        DispatchHelper.executeTask(task)
        synchronized(tasks) {
            tasks.add(task)
        }
    }

    fun decodeFile(inPathname: String,
                   inCompletionBlock: BitmapDecoderCompletionBlock) {
        val task = FileDecodeTask(this, inPathname, null, inCompletionBlock)
        DispatchHelper.executeTask(task)
        synchronized(tasks) {
            tasks.add(task)
        }
    }

    fun decodeResource(inResId: Int, inOptions: BitmapFactory.Options,
                       inCompletionBlock: BitmapDecoderCompletionBlock) {
        val task = ResourceDecodeTask(this, inResId, inOptions, inCompletionBlock)
        DispatchHelper.executeTask(task)
        synchronized(tasks) {
            tasks.add(task)
        }
    }

    fun decodeResource(inResId: Int,
                       inCompletionBlock: BitmapDecoderCompletionBlock) {
        val task = ResourceDecodeTask(this, inResId, null, inCompletionBlock)
        DispatchHelper.executeTask(task)
        synchronized(tasks) {
            tasks.add(task)
        }
    }

    /**
     * The name is first mapped to a drawable id. An empty name or an id of 0 returns without
     * starting a task, so the completion block is never called.
     */
    fun decodeResource(inResName: String, inOptions: BitmapFactory.Options,
                       inCompletionBlock: BitmapDecoderCompletionBlock) {
        if (inResName.isNullOrEmpty()) {
            return
        }
        val resId: Int = ResourceHelper.getResourceIdByName(inResName, "drawable")
        if (resId != 0) {
            decodeResource(resId, inOptions, inCompletionBlock)
        }
    }

    fun decodeResource(inResName: String,
                       inCompletionBlock: BitmapDecoderCompletionBlock) {
        if (inResName.isNullOrEmpty()) {
            return
        }
        val resId: Int = ResourceHelper.getResourceIdByName(inResName, "drawable")
        if (resId != 0) {
            decodeResource(resId, inCompletionBlock)
        }
    }

    fun decodeStream(inStream: InputStream,
                     inCompletionBlock: BitmapDecoderCompletionBlock) {
        val task = StreamDecodeTask(this, inStream, inCompletionBlock)
        DispatchHelper.executeTask(task)
        synchronized(tasks) {
            tasks.add(task)
        }
    }

    /**
     * decodes an image from the package's "package/images/" assets.
     * completes with null when the asset can't be opened.
     */
    fun decodePackageAsset(inFileName: String,
                           inCompletionBlock: BitmapDecoderCompletionBlock) {
        // When the asset manager is null or open throws IOException, the completion block runs at
        // once on the calling thread with null, without a task.
        val am: AssetManager? = ResourceHelper.assetManager()
        val assetPathname = "package/images/$inFileName"

        var fileInputStream: InputStream?
        try {
            fileInputStream = am?.open(assetPathname)
        } catch (e: IOException) {
            fileInputStream = null
        }

        if (fileInputStream != null) {
            decodeStream(fileInputStream, inCompletionBlock)
        } else {
            inCompletionBlock.onComplete(null)
        }
    }

    /**
     * sets the target size and matrix on the pending tasks, then forgets them.
     */
    fun rescaleBitmapTo(inWidth: Int, inHeight: Int, inMatrix: Matrix) {
        // Values reach only the tasks still in the list, and each task reads them in transform
        // after its decode. Clearing the list means those tasks later find no entry to remove. For
        // example, two pending tasks both get 200×100 and the matrix, and the list ends empty.
        synchronized(tasks) {
            for (task in tasks) {
                task.targetWidth = inWidth
                task.targetHeight = inHeight
                task.matrix = inMatrix
            }
            tasks.clear()
        }
    }

    fun cancel() {
        synchronized(tasks) {
            // Setting active to false as well as cancelling keeps onPostExecute from calling the
            // completion block for this task.
            for (task in tasks) {
                task.cancel(true)
                task.active = false
            }
            tasks.clear()
        }
    }
}
