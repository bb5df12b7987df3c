package com.soltanex.android.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.exifinterface.media.ExifInterface

import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.localize
import com.soltanex.android.utils.extensions.splitToArray

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method

/**
 * A multipurpose helper object for handling many tasks involving a Bitmap or Bitmap drawable. These methods range from operations on a
 * Bitmap (resizing, rotating, decoding, etc.) to capturing the View hierarchy as a Bitmap or sharing Bitmap screenshots, capture views
 * as Bitmap's and perform directly on the Canvas level, but also even more related Bitmap task (such as Drawable tinting)
 */
object BitmapHelper
{
    // Resolved once, when the object is first used. getDeclaredMethod finds only methods declared
    // on View itself; null makes rotateImageViewBitmap fall back to copying the bitmap.
    private val rotationSetter: Method? = try
    {
        //Use reflection to obtain the view setRotation method, null if it is not available
        View::class.java.getDeclaredMethod("setRotation", Float::class.javaPrimitiveType)
    }
    catch (e: NoSuchMethodException)
    {
        null
    }

    /**
     * Create new image options that may be used with any bitmap decoding methods
     * @return A new BitmapFactory options object with the noted parameters
     */
    private fun createDecodeOptions(): BitmapFactory.Options
    {
        // Each call returns fresh options with its own 16 KiB scratch buffer, so decodes never
        // share temp storage.
        val bounds = BitmapFactory.Options()

        bounds.inTempStorage = ByteArray(16 * 1024)//<-- the larger the value, the more memory it will take

        return bounds
    }

    /**
     * Calculate a center crop rectangle whose aspect ratio matches the desired destination width and height
     * @param inSrcBounds The base bounds to calculate a new rectangle from
     * @param inDestWidth The expected desired width of the new rectangle
     * @param inDestHeight The expected desired height of the new rectangle
     * @return A rectangle that is crop safe and fits right
     */
    fun aspectFillRect(inSrcBounds: Rect, inDestWidth: Int, inDestHeight: Int): Rect
    {
        //Calculate a crop size that approximates the specified surface width and height
        var cropWidth = inSrcBounds.width()
        var cropHeight = inSrcBounds.height()
        // The aspect ratios are compared by cross-multiplying in Long, so the products cannot
        // overflow and no floating point is involved.
        if (inSrcBounds.width().toLong() * inDestHeight < inSrcBounds.height().toLong() * inDestWidth)
        {
            //If the source bounds aspect ratio is narrower than the desired aspect ratio
            //then our crop height must be the crop width
            //multiplied by the expected aspect ratio (desired height divided by the desired width)
            cropHeight = cropWidth * inDestHeight / inDestWidth
        }
        else
        {
            //A similar but inverse algorithm applies otherwise
            cropWidth = cropHeight * inDestWidth / inDestHeight
        }

        // Example: 400x300 bounds for a 100x100 target fail the test (40000 < 30000 is false), so
        // cropWidth = 300*100/100 = 300 and the result is Rect(50, 0, 350, 300). Destination sizes
        // should be positive, since integer division by zero throws ArithmeticException.
        return centerCropRect(inSrcBounds, cropWidth, cropHeight)
    }

    /**
     * Query the column that contains the "_data" string
     * @param inContext The context to perform the query with
     * @param inUri The URI to search
     * @param inSelection The selection SQL query
     * @param inSelectionArgs The selection SQL arguments
     * @return The string for the found "_data" result
     */
    private fun queryDataColumn(inContext: Context, inUri: Uri?, inSelection: String?, inSelectionArgs: Array<String?>?): String?
    {
        //Declare our projection column and definitions
        val column = "_data"
        val projection = arrayOf(column)
        // A null URI, such as the one produced for an unknown media type, yields null without a
        // query.
        if (null == inUri) {
            return null
        }
        //Create our query cursor in advance
        var cursor: Cursor? = null
        return try
        {
            cursor = inContext.contentResolver.query(inUri, projection, inSelection, inSelectionArgs, null)
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no _data
            // column; the finally block still closes the cursor.
            if (null != cursor && cursor.moveToFirst())
            {
                //If our cursor exists and has moved to the first row, return the value found
                cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
            else null
        }
        finally
        {
            // Runs on every exit, including the value return and any exception.
            cursor?.close()
        }
    }

    /**
     * Obtain the file path from the specified input uri
     * @param inContext The activity context to perform the request with
     * @param inUri The uri to convert to a file path
     * @return The full file path or null if conversion failed
     */
    fun getPathFromUri(inContext: Context, inUri: Uri): String?
    {
        //Check to see it's a valid document URI
        if (DocumentsContract.isDocumentUri(inContext, inUri))
        {
            // Only ids whose first segment is "primary" are mapped to a path; other volumes reach
            // the final return null.
            if ("com.android.externalstorage.documents" == inUri.authority)
            {
                val split =
                    DocumentsContract.getDocumentId(inUri).splitToArray(":")
                if (split[0].equals("primary", ignoreCase = true))
                {
                    return (Environment.getExternalStorageDirectory().toString()) + "/" + split[1]
                }
            }

            if ("com.android.providers.downloads.documents" == inUri.authority)
            {
                // The document id is parsed as a Long, so a non-numeric id throws
                // NumberFormatException to the caller.
                val id = DocumentsContract.getDocumentId(inUri)
                val contentUri = Uri.parse("content://downloads/public_downloads")

                return queryDataColumn(inContext, ContentUris.withAppendedId(contentUri, java.lang.Long.valueOf(id)), null, null)
            }

            if ("com.android.providers.media.documents" == inUri.authority)
            {
                val split =
                    DocumentsContract.getDocumentId(inUri).splitToArray(":")
                var contentUri: Uri? = null
                // Types other than image, video or audio leave contentUri null, which
                // queryDataColumn turns into null.
                when (split[0])
                {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                // The second segment is the row id matched against _id.
                return queryDataColumn(inContext, contentUri, "_id=?", arrayOf(split[1]))
            }
        }

        //Verify if the URI is a content based URI which we must direct a query to
        else if ("content".equals(inUri.scheme, true))
        {
            return queryDataColumn(inContext, inUri, null, null)
        }//Else verify if it's a file based URI that we can obtain directly

        //If the URI is a file URI we simply return that file path
        else if ("file".equals(inUri.scheme, true))
        {
            // File URIs already carry the path, so no resolver query is needed.
            return inUri.path
        }

        //If we got this far then we simply cannot obtain a file from this URI
        return null
    }

    /**
     * Calculate simple integer scale based on the nearest power of 2 that permits such use from many of Android BitmapFactory's options
     * @param inOptions The image options to pull dimension and such pieces of information from
     * @param inReqWidth The required width of the image
     * @param inReqHeight The required height of the image
     * @return An integer scale that may be used with many of the Android BitmapFactory decode* methods
     */
    fun calculateInSampleSize(inOptions: BitmapFactory.Options, inReqWidth: Int, inReqHeight: Int): Int
    {
        //Initialize default sample size, original image dimensions and calculated image dimension variables
        var scale = 1
        val height = inOptions.outHeight
        val width = inOptions.outWidth

        if (height > inReqHeight || width > inReqWidth)
        {
            //Calculate image dimension halves and possible sample scale
            val heightHalf = height / 2
            val widthHalf = width / 2

            // Example: a 4000x3000 image requested at 1000x750 has halves of 2000x1500. Scale 1
            // passes and scale 2 stops (1000 is not > 1000), so 2 is returned and the decode is
            // 2000x1500. Testing the halves stops sampling before either side drops below the
            // request.
            while (heightHalf / scale > inReqHeight && widthHalf / scale > inReqWidth)
            {
                scale *= 2
            }
        }

        // Always a power of two. It is 1 when the image already fits or its bounds are unknown
        // (outWidth/outHeight of -1).
        return scale
    }

    /**
     * Calculate a center crop rectangle within the specified bounds that matches the crop width and crop height
     * @param inBounds The base bounds to calculate a new rectangle from
     * @param inCropWidth The desired maximum width of the new rectangle of inBounds to keep
     * @param inCropHeight The desired maximum height of the new rectangle of inBounds to keep
     * @return A rectangle that is crop safe and fits right
     */
    fun centerCropRect(inBounds: Rect, inCropWidth: Int, inCropHeight: Int): Rect
    {
        //Clone the incoming rectangle for further manipulation
        val cropRect = Rect(inBounds)

        // Only shrinks: a side already no larger than the crop size is left as is. Example:
        // Rect(0,0,400,300) cropped to 300x300 becomes Rect(50,0,350,300).
        if (cropRect.width() > inCropWidth)
        {
            //If the crop rect width exceeds the maximum crop width we center it
            cropRect.left = cropRect.centerX() - inCropWidth / 2
            cropRect.right = cropRect.left + inCropWidth
        }

        if (cropRect.height() > inCropHeight)
        {
            //If the crop rect height exceeds the maximum crop height we center that as well
            cropRect.top = cropRect.centerY() - inCropHeight / 2
            cropRect.bottom = cropRect.top + inCropHeight
        }

        return cropRect
    }

    /**
     * Compress the specified bitmap while returning back byte data based on the compression parameters
     * @param inBitmap The bitmap to compress
     * @param inCompressionFormat The format to compress to
     * @param inCompressionQuality The quality to compress with
     * @return The bytes of the compressed image
     */
    fun compressBitmap(inBitmap: Bitmap, inCompressionFormat: Bitmap.CompressFormat, inCompressionQuality: Int): ByteArray?
    {
        var result: ByteArray? = null

        try
        {
            val baos = ByteArrayOutputStream()
            // Null is returned when compress reports failure or throws. The stream is in memory,
            // so nothing needs closing.
            if (inBitmap.compress(inCompressionFormat, inCompressionQuality, baos))
            {
                result = baos.toByteArray()
            }
        }
        catch (npe: NullPointerException)
        {
            //Not much we can do in this case :(
        }
        catch (oome: OutOfMemoryError)
        {
            //Not much we can do in this case :(
        }

        return result
    }

    /**
     *Create a new and empty bitmap with an ARGB_8888 bitmap config
     * @param inPixelWidth The pixel width of the bitmap
     * @param inPixelHeight The pixel height of the bitmap
     * @return The new bitmap that was created or null if the procedure failed due to an exception
     */
    fun createBitmap(inPixelWidth: Int, inPixelHeight: Int): Bitmap?
    {
        return createBitmap(inPixelWidth, inPixelHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * Decode the specified bitmap from the application's assets
     * @param inPath An optional path to the asset or null to read from the base assets folder
     * @param inFileName The name of the asset to decode
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeAsset(inPath: String?, inFileName: String, inDisplayWidth: Int = 0, inDisplayHeight: Int = 0): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        //If the context is available, process the elements
        val context = ResourceHelper.appContext()
        // Without an app context nothing is decoded and no GC is requested.
        if (null != context)
        {
            try
            {
                //Open an input stream to the incoming asset if it exists, and decode it into a bitmap
                val path = (if (null == inPath) "" else "$inPath/") + inFileName
                val assetStream = context.assets.open(path)
                // decodeStream closes assetStream on every path, so no close is needed here.
                bitmap = decodeStream(assetStream, inDisplayWidth, inDisplayHeight)
            }
            catch (ioe: IOException)
            {
                //Print stack trace for debugging reasons
                ioe.printStackTrace()
            }

            //Handle any potential OutOfMemoryError
            handleMemoryCondition(bitmap)
        }

        return bitmap
    }

    /**
     * Decode the specified bitmap from the given byte array
     * @param inData A byte array of the bitmap
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeByteArray(inData: ByteArray, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Decode the associated bitmap and handle any potential OutOfMemoryError
        return decodeByteArray(inData, 0, inData.size, inDisplayWidth, inDisplayHeight)
    }

    /**
     * Decode the specified bitmap from the file path
     * @param inFile A valid file reference
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeFile(inFile: File?, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Decode the associated bitmap and handle any potential OutOfMemoryError
        val path = inFile?.absolutePath
        // A null file returns null without touching the decoder.
        if (null != path)
        {
            return decodeFile(path, inDisplayWidth, inDisplayHeight)
        }

        return null
    }

    /**
     * Decode the specified bitmap from the application's resources using the specified resource ID
     * @param inResId The resource ID of the bitmap to decode
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeResourceById(@DrawableRes inResId: Int, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        //If the context is available, process the elements
        val context = ResourceHelper.appContext()
        if (null != context)
        {
            try
            {
                //Declare all of our decode options
                var decodeOptions = createDecodeOptions()

                //Obtain resources from the context and decode the bitmap resource (by using some form of size restraint for efficiency)
                val resources = context.resources
                // Sampling applies only when both sizes are nonzero; a single zero decodes at full
                // size.
                if (0 != inDisplayWidth && 0 != inDisplayHeight)
                {
                    //Declare decode options now and parse out the size
                    decodeOptions.inJustDecodeBounds = true
                    // This bounds-only pass fills outWidth/outHeight without allocating pixels.
                    BitmapFactory.decodeResource(resources, inResId, decodeOptions)

                    //Obtain a reduced sample size and re-enable complete sample decode
                    decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, inDisplayWidth, inDisplayHeight)
                    // This must be reset, or the next decode would again return only bounds and no
                    // bitmap.
                    decodeOptions.inJustDecodeBounds = false
                }

                bitmap = BitmapFactory.decodeResource(resources, inResId, decodeOptions)
            }
            catch (iae: IllegalArgumentException)
            {
            }
            catch (oome: OutOfMemoryError)
            {
            }

            //Handle any potential OutOfMemoryError
            handleMemoryCondition(bitmap)
        }

        return bitmap
    }

    /**
     * Decode the specified bitmap from the application's resources using the specified resource name
     * @param inResName The name of the bitmap resource to decode
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeResourceByName(inResName: String, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        val resourceId = ResourceHelper.getResourceIdByName(inResName, "drawable")
        // Id 0 is treated as not found and returns null without decoding.
        return if (0 != resourceId) decodeResourceById(resourceId, inDisplayWidth, inDisplayHeight) else null
    }

    /**
     * Decode the specified bitmap from the given input stream. Upon completion this method will close the stream
     * @param inStream A valid input stream to the bitmap
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeStream(inStream: InputStream, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        try
        {
            //Construct image options that we will pass to the bitmap decode operation, afterward decode the bitmap
            val decodeOptions = createDecodeOptions()

            //Now decode the input stream (by using some form of size restraint for efficiency)
            var stream: InputStream = inStream
            // Sampling needs two reads, so the whole stream is first copied into memory;
            // unconstrained decodes read the stream once, directly.
            if (0 != inDisplayWidth && 0 != inDisplayHeight)
            {
                //Buffer the stream contents so they may be read for the size and again for the bitmap
                val buffered = ByteArrayInputStream(inStream.readBytes())
                stream = buffered

                //Declare decode options now and parse out the size
                decodeOptions.inJustDecodeBounds = true
                BitmapFactory.decodeStream(buffered, null, decodeOptions)
                // reset() rewinds the byte stream to its start, so the full decode sees the same
                // data.
                buffered.reset()

                //Obtain a reduced sample size and re-enable complete sample decode
                decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, inDisplayWidth, inDisplayHeight)
                // This must be reset, or the pixel decode below would return only bounds.
                decodeOptions.inJustDecodeBounds = false
            }

            bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }
        catch (ioe: IOException)
        {
        }
        finally
        {
            //Ignore any potential errors that may be thrown when closing the stream
            try
            {
                // inStream is closed on every path, so callers must not reuse it.
                inStream.close()
            }
            catch (ioe: IOException)
            {
            }
        }

        //Handle any potential OutOfMemoryError
        handleMemoryCondition(bitmap)

        //Return decoded bitmap result
        return bitmap
    }

    /**
     * Decode the specified bitmap from the given Uri. This method may rotate images if necessary, based on EXIF data stored in the bitmap
     * (such as from images taken by a picture or camera)
     * @param inUri A valid, openable (ContentResolver.openInputStream) URI of the bitmap
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeUri(inUri: Uri?, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        //If the context is available, process the incoming Uri
        val context = ResourceHelper.appContext()
        // A null context or URI returns null.
        if (null != context && null != inUri)
        {
            var inputStream: InputStream?

            //Declare all of our decode options
            var decodeOptions = createDecodeOptions()

            //Now decode the input stream (by using some form of size restraint for efficiency)
            if (0 != inDisplayWidth && 0 != inDisplayHeight)
            {
                //Open our input stream
                inputStream = null
                // The bounds pass consumes its stream, so the URI is opened twice: here for
                // bounds, and below for pixels. If this first open fails, no sample size is set
                // and the image decodes at full size.
                try
                {
                    //Open with a content resolver
                    inputStream = context.contentResolver.openInputStream(inUri)
                }
                catch (ioe: IOException)
                {
                }
                catch (rte: RuntimeException)
                {
                }

                //Only continue if the stream was successfully opened
                if (null != inputStream)
                {
                    try
                    {
                        //Declare decode options now and parse out the size
                        decodeOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeStream(inputStream, null, decodeOptions)
                    }
                    catch (iae: IllegalArgumentException)
                    {
                    }
                    catch (oome: OutOfMemoryError)
                    {
                    }
                    finally
                    {
                        //Close our abandoned stream
                        try
                        {
                            inputStream.close()
                        }
                        catch (ioe: IOException)
                        {
                            //Print stack trace for debugging reasons
                            ioe.printStackTrace()
                        }

                    }

                    //Obtain a reduced sample size and re-enable complete sample decode
                    decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, inDisplayWidth, inDisplayHeight)
                }
            }

            //Open our input stream
            inputStream = null
            // A fresh stream is needed because the bounds pass already read the first one to its
            // end.
            try
            {
                //Open with a content resolver
                inputStream = context.contentResolver.openInputStream(inUri)
            }
            catch (fnfe: FileNotFoundException)
            {
            }
            catch (ise: IllegalStateException)
            {
            }

            //Decode the stream
            decodeOptions.inJustDecodeBounds = false
            if (null != inputStream)
            {
                try
                {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions)
                }
                catch (iae: IllegalArgumentException)
                {
                }
                catch (ise: IllegalStateException)
                {
                }
                catch (oome: OutOfMemoryError)
                {
                }
                finally
                {
                    try
                    {
                        inputStream.close()
                    }
                    catch (inneIgnore: IOException)
                    {
                    }

                }

                //Handle any potential OutOfMemoryError
                handleMemoryCondition(bitmap)
            }

            //If we were able to decode the bitmap, obtain any rotation that may have to occur for it
            val originalBitmap = bitmap
            // The EXIF rotation is looked up even when decoding failed, but it is applied only
            // when a bitmap exists.
            val rotationAngle = rotationForImage(context, inUri)
            if (rotationAngle != 0f && null != originalBitmap)
            {
                //This bitmap has a rotation value, create a rotated bitmap and release the old one
                bitmap = rotateBitmap(originalBitmap, rotationAngle)
            }
            // The original is recycled only when rotation produced a different object;
            // rotateBitmap returns its input unchanged for 0 degrees.
            if (null != originalBitmap && originalBitmap != bitmap)
            {
                //Friendly recycle call to clean up old bitmap
                originalBitmap.recycle()
            }
        }

        return bitmap
    }

    /**
     * Create a Drawable from a Bitmap source
     * @param inContext A valid application or activity context to obtain and store the drawable with
     * @param inBitmap The bitmap to turn into a drawable
     * @return The new drawable or null if inContext or inBitmap was invalid
     */
    fun drawableFromBitmap(inContext: Context?, inBitmap: Bitmap?): Drawable?
    {
        return if (null != inContext && null != inBitmap)
        {
            BitmapDrawable(inContext.resources, inBitmap)
        }
        else null
    }

    /**
     * Create a Drawable from a resource ID
     * @param inDrawableResId The resource identifier
     * @return The new drawable instance that was created or null if the resource id is invalid
     */
    fun drawableFromResourceId(@DrawableRes inDrawableResId: Int): Drawable?
    {
        return ResourceHelper.getDrawableById(inDrawableResId)
    }

    /**
     * Create a Drawable from a resource name
     * @param inDrawableResName The resource name
     * @return The new drawable instance that was created or null if the resource id is invalid
     */
    fun drawableFromResourceName(inDrawableResName: String): Drawable?
    {
        val resourceId = ResourceHelper.getResourceIdByName(inDrawableResName, "drawable")

        return drawableFromResourceId(resourceId)
    }

    /**
     * Obtain the resolution of the specified bitmap
     * @param inResId The resource ID of the bitmap resource to obtain the dimensions of
     * @return A point with x as the width and y as the height of the resolved bitmap resource or null if the dimensions could not be
     * obtained
     */
    fun getBitmapDimensions(inResId: Int): PointF?
    {
        //If the context is available, process the elements
        val context = ResourceHelper.appContext()
        if (null != context)
        {
            try
            {
                //Setup the initial property for this operation, notably that we only want the bitmap dimensions
                val options = BitmapFactory.Options()
                // This is a bounds-only decode, so no pixel memory is allocated. On a decode error
                // BitmapFactory sets outWidth and outHeight to -1, so (-1, -1) is returned rather
                // than null.
                options.inJustDecodeBounds = true

                //Decode the bitmap from the specified resource
                BitmapFactory.decodeResource(context.resources, inResId, options)

                //Return the bitmap resolution
                return PointF(options.outWidth.toFloat(), options.outHeight.toFloat())
            }
            catch (iae: IllegalArgumentException)
            {
            }
            catch (oome: OutOfMemoryError)
            {
            }

        }

        return null
    }

    /**
     * Calculate the dimensions (width and height) of the specified drawable item
     * @param inDrawable The drawable to obtain the dimensions of
     * @return The dimensions of the requested drawable where x is the width and y is the height. There is no logic for error handling at
     * this level so if anything fails the default bounds will be returned as set by Android
     */
    fun getDrawableDimensions(inDrawable: Drawable): PointF
    {
        //Calculate and return the dimensions of the specified drawable
        val bounds = inDrawable.bounds
        // These are the bounds set through setBounds, not the intrinsic size; a drawable whose
        // bounds were never set reports 0 x 0.
        return PointF(bounds.width().toFloat(), bounds.height().toFloat())
    }

    /**
     * Clip the corners of the specified bitmap and return a rounded corner copy
     * @param inBitmap The bitmap to clip and return
     * @param inCornerRadius The radius to clip corners with
     * @return A clipped copy of the incoming source bitmap, null if the conversion failed. Note also that inBitmap is now invalid memory
     */
    fun getRoundedCornerBitmap(inBitmap: Bitmap, inCornerRadius: Int): Bitmap?
    {
        //Create a new image bitmap from the base bitmap, and draw the bitmap on a canvas from this newly created space
        val workingBitmap = createBitmap(inBitmap.width, inBitmap.height, Bitmap.Config.ARGB_8888)

        // When the working bitmap cannot be created, inBitmap is left intact and null is returned;
        // otherwise inBitmap is recycled.
        if (null != workingBitmap)
        {
            val workingCanvas = Canvas(workingBitmap)

            //Declare our painter and theme colors that will be used with the clipping
            val workingPaint = Paint()
            val clipRect = Rect(0, 0, inBitmap.width, inBitmap.height)
            val clipRectF = RectF(clipRect)

            //Enable anti-alias for this painter, and construct the clip path from the specified rectangle and corner radius
            workingPaint.isAntiAlias = true
            // Clears to transparent so the corners outside the round rect stay see-through.
            workingCanvas.drawARGB(0, 0, 0, 0)
            // Only the alpha of this fill matters, because it becomes the mask for the SRC_IN
            // pass.
            workingPaint.color = -0xbdbdbe
            workingCanvas.drawRoundRect(clipRectF, inCornerRadius.toFloat(), inCornerRadius.toFloat(), workingPaint)

            //Set the paint xfer mode and render the bitmap again on the canvas
            workingPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // SRC_IN keeps bitmap pixels only where the round rect was drawn, so the mask must be
            // drawn first.
            workingCanvas.drawBitmap(inBitmap, clipRect, clipRect, workingPaint)

            //Recycle the old cached layer of the incoming bitmap source
            inBitmap.recycle()

            //Handle potential OutOfMemoryError
            handleMemoryCondition(workingBitmap)
        }

        //Return our final output result
        return workingBitmap
    }

    /**
     * Handle any potential OutOfMemoryError that may have occurred if a bitmap result was not created. The handling of this trigger is to
     * call gc() to cleanup associated memory with the VM Runtime
     * @param inBitmap The bitmap result that will be checked for conditional memory failure.
     */
    fun handleMemoryCondition(inBitmap: Bitmap?)
    {
        //If we have no bitmap defined, force a garbage collection call
        if (null == inBitmap)
        {
            // Any null result triggers this, whether from an OutOfMemoryError or an ordinary
            // decode failure; gc() is only a request to the runtime.
            Runtime.getRuntime().gc()
        }
    }

    /**
     * Render the view hierarchy of the specified view onto the desired canvas
     * @param canvas The canvas to print to
     * @param view The view and all subviews to render most ideally all in one layer for performance reasons
     * @param normalizeCoords The normalized x and y coordinate to render the view hierarchy at (such as 0 to ignore)
     */
    fun renderViewInCanvas(canvas: Canvas?, view: View?, normalizeCoords: IntArray)
    {
        //Only continue if the incoming view is valid visible
        if (null != canvas && null != view)
        {
            //Calculate a normalized coordinate of the view on the canvas, and determine if it's actually renderable
            val viewCoords = IntArray(2)
            // normalizeCoords needs at least two entries; subtracting them turns screen
            // coordinates into coordinates relative to that origin.
            view.getLocationOnScreen(viewCoords)
            viewCoords[0] -= normalizeCoords[0]
            viewCoords[1] -= normalizeCoords[1]

            //If the view is considered visible, we render it with a translation of the container canvas for positioning, and
            //then restore the translation at the completion of the view print to the canvas
            if (view.visibility == View.VISIBLE)
            {
                canvas.translate(viewCoords[0].toFloat(), viewCoords[1].toFloat())
                view.draw(canvas)
                // Translating back by the same amount restores the canvas for the next view
                // without save/restore.
                canvas.translate((-viewCoords[0]).toFloat(), (-viewCoords[1]).toFloat())
            }
        }
    }

    /**
     * Resize a bitmap according to inNewWidth and inNewHeight
     * @param inBitmap The base bitmap to re-size
     * @param inNewWidth The target resize width of inBitmap
     * @param inNewHeight The target resize height of inBitmap
     * @return A new bitmap that has been resized or null on failure
     */
    fun resizeBitmap(inBitmap: Bitmap?, inNewWidth: Int, inNewHeight: Int): Bitmap?
    {
        //Return null back to the caller if the incoming source bitmap was invalid, else resize it as desired
        if (null == inBitmap)
        {
            return null
        }

        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        //Determine the desired target width and height ratio we need to convert the bitmap
        val bitmapWidth = inBitmap.width
        val bitmapHeight = inBitmap.height
        // Example: 200x100 resized to 100x100 gives scales of 0.5 and 1.0. Width and height scale
        // independently, so the aspect ratio is not kept.
        val scaleWidth = inNewWidth.toFloat() / bitmapWidth
        val scaleHeight = inNewHeight.toFloat() / bitmapHeight

        //Declare our scaling matrix with the target width and height and destination bitmap and attempt to resize the bitmap resource
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)

        try
        {
            // filter=false scales without bilinear filtering. A zero target size gives a zero
            // scale, which createBitmap rejects with IllegalArgumentException, so null is
            // returned. The source bitmap is not recycled.
            bitmap = Bitmap.createBitmap(inBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }

        return bitmap
    }

    /**
     * Resize a bitmap in according to the specified required size (scaling accordingly)
     * @param inFilePath The input file path of the bitmap to scale
     * @param inRequiredSize The required bitmap rendering size, this determines the maximum width and height of the rendered bitmap
     * @return The loaded and resized image. Always use the returned image for any cache handling
     */
    fun resizeBitmapToSize(inFilePath: String, inRequiredSize: Int): Bitmap?
    {
        //Declare decode options with the bounds option enabled to avoid additional allocation and calculate the image scale
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true

        //Declare a bitmap resource with the specified file path and get the desired width and height to re-size to
        BitmapFactory.decodeFile(inFilePath, decodeOptions)
        var imageWidth = decodeOptions.outWidth
        var imageHeight = decodeOptions.outHeight

        //Calculate scale
        var imageScale = 1
        // Halves until both sides drop below inRequiredSize, so the result is strictly smaller,
        // unlike calculateInSampleSize. Example: 1000x800 with 512 stops after one halving
        // (500x400), with scale 2. inRequiredSize must be at least 1 for this loop to end.
        while (imageWidth >= inRequiredSize || imageHeight >= inRequiredSize)
        {
            imageWidth /= 2
            imageHeight /= 2
            imageScale *= 2
        }

        //Re-decode the bitmap resource with the desired scaling factor
        var bitmap: Bitmap? = null
        // Fresh options, so inJustDecodeBounds from the first pass is not carried into the pixel
        // decode.
        val resizeOptions = BitmapFactory.Options()
        resizeOptions.inSampleSize = imageScale
        bitmap = BitmapFactory.decodeFile(inFilePath, resizeOptions)

        //Handle any potential OutOfMemoryError
        handleMemoryCondition(bitmap)

        //Return the bitmap content back to the caller
        return bitmap
    }

    /**
     * Rotate the specified bitmap to the desired rotation angle, creating a copy of that bitmap in the configuration of inSource (rotated)
     * @param inSource The source bitmap image to rotate
     * @param inAngle The angle to rotate to
     * @return A bitmap of inSource, rotated to the inAngle request
     */
    fun rotateBitmap(inSource: Bitmap?, inAngle: Float): Bitmap?
    {
        //If the angle is zero or source was invalid, return immediately
        if (inAngle == 0f || null == inSource)
        {
            // The same object is returned for 0 degrees, so callers must compare identity before
            // recycling.
            return inSource
        }

        //Initialize default bitmap resource
        var bitmap: Bitmap? = null
        try
        {
            //Create our bitmap transformation matrix
            val matrix = Matrix()
            // createBitmap sizes the result to the rotated bounds, so 90 degrees swaps width and
            // height; filter=true smooths the resampling.
            matrix.postRotate(inAngle)

            //Create a new rotated bitmap at the specified rotation
            bitmap = Bitmap.createBitmap(inSource, 0, 0, inSource.width, inSource.height, matrix, true)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }

        //Handle any OutOfMemoryError that may have occurred
        handleMemoryCondition(bitmap)

        return bitmap
    }

    /**
     * Rotate the specified bitmap to the desired rotation angle on the specified ImageView, this operation will automatically make use of
     * view rotation if available, if not available it will create an explicitly rotated copy of the source bitmap, be aware however that
     * this is the most memory intensive rotation operation
     * @param inImageView The ImageView to apply the new bitmap and/or rotation to
     * @param inDrawableResId The resource ID of the bitmap to use
     * @param inAngle The angle to rotate to
     */
    fun rotateImageViewBitmap(inImageView: ImageView, @DrawableRes inDrawableResId: Int, inAngle: Float)
    {
        //Decode the new bitmap in advance at the current image size
        val originalBitmap = decodeResourceById(inDrawableResId, 0, 0)
        // Decoded at full size, since 0, 0 disables sampling.
        if (null != originalBitmap)
        {
            //Use our image view base method so as to ensure streamlined rotation logic
            rotateImageViewBitmap(inImageView, originalBitmap, inAngle)
        }
    }

    /**
     * Return the rotation of the image, as defined by its EXIF data
     * @param inContext The context to perform the lookup with
     * @param inUri A valid image reference
     * @return The rotation for this image reference or 0.0 if nothing could be found
     */
    fun rotationForImage(inContext: Context?, inUri: Uri?): Float
    {
        //Initialize default method return value and ensure all incoming parameters are valid
        var rotation = 0.0f
        if (null != inContext && null != inUri)
        {
            //Resolve a file path for the uri and check for the orientation tag
            try
            {
                // Only URIs that map to a file path can be read for EXIF; anything else keeps 0.
                val path = getPathFromUri(inContext, inUri)
                if (null != path)
                {
                    val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    // Flip and transpose orientations are not mapped and yield 0.
                    when (orientation)
                    {
                        ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90.0f
                        ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180.0f
                        ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270.0f
                    }
                }
            }
            catch (e: Exception)
            {
                //Print stack trace for debugging reasons
                e.printStackTrace()
            }

        }

        return rotation
    }

    /**
     * A method that obtains the full view hierarchy of the specified view and shares it via external apps
     * @param view The base view to duplicate, create a screenshot of, and share (preferably all in a single layer for efficiency reasons)
     * @param shareTitle The title of the chooser intent
     * @param shareBody The body content of the share request
     */
    fun shareScreenshot(view: View, shareTitle: String, shareBody: String)
    {
        // A view without a context shares nothing, and a null screenshot is skipped.
        view.context?.let { context -> takeScreenshot(view) { bitmap ->
            bitmap?.let { shareScreenshot(context, it, shareTitle, shareBody) }
        } }
    }

    /**
     * A method that obtains the full view hierarchy of the specified view and delivers it as a Bitmap
     * @param view The base view to duplicate, create a screenshot of, and share (preferably all in a single layer for efficiency reasons)
     * @param callback A callback which will capture the screenshot Bitmap or null if the screenshot failed
     */
    fun takeScreenshot(view: View, callback: (Bitmap?) -> Unit)
    {
        //Create a bitmap matching the view dimensions and a canvas from its surface
        val bitmap = createBitmap(view.width, view.height)
        // A zero width or height makes createBitmap return null, which reaches the callback as
        // null.
        if (null != bitmap)
        {
            //Render the view onto the canvas and share it
            view.draw(Canvas(bitmap))
            // The bitmap is recycled right after the callback returns, so the callback must finish
            // with it synchronously or copy it.
            callback(bitmap)

            //Bitmap has been shared with the delivery callback, it can be safely recycled here
            bitmap.recycle()
        }
        else callback(null)
    }

    /**
     * Tint the specified drawable as desired
     * @param inDrawable The drawable to tint
     * @param inTintColor The color to tint the drawable with
     * @param inLayerListResId The LayerList resource ID of the layer to paint, ignored if 0
     */
    fun tintDrawable(inDrawable: Drawable?, inTintColor: Int, inLayerListResId: Int)
    {
        //If the drawable is null we're finished
        if (null == inDrawable)
        {
            return
        }

        //Handle any potential ClassCastException in this operation
        try
        {
            //Initialize the drawable we will actually work on, if the incoming drawable is a list, tint it's current
            //drawable state as we have no idea what the correct state should be
            var newDrawable: Drawable? = inDrawable
            // Only the current state of a StateListDrawable is tinted; the other states keep their
            // colors.
            if (newDrawable is StateListDrawable)
            {
                newDrawable = newDrawable.current
            }

            //If the drawable is a layer drawable, obtain the child layer with the requested ID
            if (newDrawable is LayerDrawable && inLayerListResId != 0)
            {
                // Returns null when no layer has the id, which leaves nothing tinted.
                newDrawable = newDrawable.findDrawableByLayerId(inLayerListResId)
            }

            //If we got this far and the working drawable is valid, set it up for modification and apply the tint color
            if (null != newDrawable)
            {
                //Mutate the drawable so changes don't effect others that are using the same drawable
                newDrawable.mutate()
                // SRC_ATOP keeps the drawable's own alpha and replaces its color, so transparent
                // areas stay transparent.
                newDrawable.colorFilter = PorterDuffColorFilter(inTintColor, PorterDuff.Mode.SRC_ATOP)
            }
        }
        catch (cce: ClassCastException)
        {
        }
        catch (npe: NullPointerException)
        {
        }

    }

    /**
     * Perform a color filter tint with the specified ImageView item
     * @param inImageView The ImageView that will have it's image modeled with a color filter operation
     * @param inTintColor The tint color that can be any value you wish but is most effective if some transparency is applied
     */
    fun tintImageView(inImageView: ImageView, inTintColor: Int)
    {
        inImageView.setColorFilter(inTintColor)
    }

    /**
     * Tint the compound drawables of the specified TextView
     * @param inTextView The TextView to apply color changes to
     * @param inTintColor The color to be blended
     */
    fun tintTextViewCompoundDrawables(inTextView: TextView, inTintColor: Int)
    {
        // The array holds left, top, right and bottom drawables; empty slots are null, and
        // tintDrawable ignores them.
        for (compoundDrawable in inTextView.compoundDrawables)
        {
            BitmapHelper.tintDrawable(compoundDrawable, inTintColor, 0)
        }
    }

    /**
     *Create a new empty bitmap of the specified bitmap configuration
     * @param inPixelWidth The pixel width of the bitmap
     * @param inPixelHeight The pixel height of the bitmap
     * @param inConfig The bitmap configuration to setup this bitmap with
     * @return The new bitmap that was created or null if the procedure failed due to an exception
     */
    fun createBitmap(inPixelWidth: Int, inPixelHeight: Int, inConfig: Bitmap.Config): Bitmap?
    {
        var bitmap: Bitmap? = null

        try
        {
            bitmap = Bitmap.createBitmap(inPixelWidth, inPixelHeight, inConfig)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }

        // Non-positive sizes throw IllegalArgumentException and, like an OutOfMemoryError, yield
        // null plus a GC request.
        handleMemoryCondition(bitmap)

        return bitmap
    }

    /**
     * Decode the specified bitmap from the given byte array
     * @param inData A byte array of the bitmap
     * @param inDataOffset The offset to start reading the bitmap with
     * @param inDataLength The length of data to read from the offset
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeByteArray(inData: ByteArray, inDataOffset: Int, inDataLength: Int, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        try
        {
            //Declare all of our decode options
            val data = inData
            val offset = inDataOffset
            val length = inDataLength
            val decodeOptions = createDecodeOptions()

            //Now decode the byte array (by using some form of size restraint for efficiency)
            if (0 != inDisplayWidth && 0 != inDisplayHeight)
            {
                //Declare decode options now and parse out the size
                decodeOptions.inJustDecodeBounds = true
                // offset and length select the slice to decode, and both passes must use the same
                // slice.
                BitmapFactory.decodeByteArray(data, offset, length, decodeOptions)

                //Obtain a reduced sample size and re-enable complete sample decode
                decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, inDisplayWidth, inDisplayHeight)
                // This must be reset, or the pixel decode below would return only bounds.
                decodeOptions.inJustDecodeBounds = false
            }

            bitmap = BitmapFactory.decodeByteArray(data, offset, length, decodeOptions)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }

        //Handle any potential OutOfMemoryError
        handleMemoryCondition(bitmap)

        return bitmap
    }

    /**
     * Decode the specified bitmap from the file path
     * @param inPathname A valid file reference
     * @param inDisplayWidth (optional) The width to attempt to scale to if 0 no size constraint is applied
     * @param inDisplayHeight (optional) The height to attempt to scale to if 0 no size constraint is applied
     * @return The decoded bitmap or null on failure
     */
    fun decodeFile(inPathname: String, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap?
    {
        //Initialize default bitmap resource
        var bitmap: Bitmap? = null

        try
        {
            //Construct image options that we will pass to the bitmap decode operation, afterward decode the bitmap
            val decodeOptions = createDecodeOptions()

            //Now decode the file (by using some form of size restraint for efficiency)
            if (0 != inDisplayWidth && 0 != inDisplayHeight)
            {
                //Declare decode options now and parse out the size
                decodeOptions.inJustDecodeBounds = true
                // This bounds-only pass reads the file header without allocating pixels; the file
                // is opened again for the full decode.
                BitmapFactory.decodeFile(inPathname, decodeOptions)

                //Obtain a reduced sample size and re-enable complete sample decode
                decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, inDisplayWidth, inDisplayHeight)
                // This must be reset, or the pixel decode below would return only bounds.
                decodeOptions.inJustDecodeBounds = false
            }

            bitmap = BitmapFactory.decodeFile(inPathname, decodeOptions)
        }
        catch (iae: IllegalArgumentException)
        {
        }
        catch (oome: OutOfMemoryError)
        {
        }

        //Handle any potential OutOfMemoryError
        handleMemoryCondition(bitmap)

        //Return decoded bitmap result
        return bitmap
    }


    /**
     * Apply a bitmap directly to the referenced ImageView and if necessary rotate it to the specified angle, this method will analyze the
     * possible application of view rotation (if it exists) to avoid any explicit re-creation of the rotated image from the image source
     * @param inImageView The ImageView to apply the new bitmap and/or rotation to
     * @param inBitmap The bitmap to apply
     * @param inAngle The angle to rotate to
     */
    fun rotateImageViewBitmap(inImageView: ImageView?, inBitmap: Bitmap?, inAngle: Float)
    {
        //Do nothing if any of the input parameters are invalid
        if (null != inImageView && null != inBitmap)
        {
            //If angle is zero, simply apply the bitmap and return early
            if (inAngle == 0f)
            {
                // A zero angle applies the bitmap as is and leaves the view's current rotation
                // untouched.
                inImageView.setImageBitmap(inBitmap)
                return
            }

            //Attempt to run method level rotation and make note if we succeeded
            //Handle any potential error that occurred in this process
            var hardwareRotation = false
            if (null != rotationSetter)
            {
                try
                {
                    //Apply the bitmap to the image view and attempt to adjust it's rotation
                    inImageView.setImageBitmap(inBitmap)
                    // View rotation turns the whole view rather than the bitmap, so no pixel copy
                    // is made.
                    rotationSetter.invoke(inImageView, inAngle)

                    //Note that we achieved view based rotation
                    hardwareRotation = true

                }
                catch (ignore: Exception)
                {
                    //Not much we can do here, just fall through to manual rotation
                }

            }

            //If we didn't use the view rotation method for rotation, create a rotated copy of the bitmap
            if (!hardwareRotation)
            {
                //Compose our transformation matrix and it's related bitmap
                val matrix = Matrix()
                // Rotates about the bitmap center; with filter=false, angles that are not right
                // angles produce unsmoothed edges.
                matrix.postRotate(inAngle, (inBitmap.width / 2).toFloat(), (inBitmap.height / 2).toFloat())
                var rotatedBitmap: Bitmap? = null
                try
                {
                    rotatedBitmap = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.width, inBitmap.height, matrix, false)
                    // createBitmap may hand back the same object, which must then not be recycled;
                    // otherwise the caller's bitmap is recycled and must not be used again.
                    if (rotatedBitmap != inBitmap)
                    {
                        inBitmap.recycle()
                    }
                }
                catch (oome: OutOfMemoryError)
                {
                    //Try to reclaim memory
                    handleMemoryCondition(null)
                }

                //Set the rotated bitmap as our new bitmap on the ImageView if the rotation was successful
                if (null != rotatedBitmap)
                {
                    // On OutOfMemoryError the view keeps its previous image.
                    inImageView.setImageBitmap(rotatedBitmap)
                }
            }
        }
    }

    /**
     * Encode the specified bitmap into a share-able format, based on the PNG spec and then prompt the user with your desired preferred
     * share mechanism with this bitmap attached
     * @param inActivityContext A valid context to share the screenshot with
     * @param inBitmap The bitmap to share
     * @param inShareTitle The title to associate with the bitmap
     * @param inShareBody The body content of the share request
     */
    fun shareScreenshot(inActivityContext: Context?, inBitmap: Bitmap?, inShareTitle: String, inShareBody: String?)
    {
        //If the activity context or bitmap was not supplied we can do nothing
        if (null != inActivityContext && null != inBitmap)
        {
            //Initialize default result value
            var resultMessage: String? = null

            //If external storage is not writable then we need to display a warning to the user
            if (!DeviceHelper.isExternalStorageWritable)
            {
                // When external storage is not writable, nothing is written or recycled, and the
                // bitmap stays with the caller.
                resultMessage = "exportErrNoExternalStorage".localize()
            }
            else
            {
                //Compress the system bitmap to PNG format and provide a handle to the file for further processing
                try
                {
                    //Open a handle to a file output stream which lives on external storage so sharing is considered acceptable
                    val storageDir = inActivityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    // A fixed file name means each share overwrites the previous screenshot.
                    val frameFile = File(storageDir, "screenshot.png")
                    // PNG is lossless, so the quality argument given to compress below is ignored.
                    val fileOutStream = FileOutputStream(frameFile)

                    //Compress the bitmap to PNG per specifications
                    inBitmap.compress(Bitmap.CompressFormat.PNG, 0x5A, fileOutStream)

                    //Flush and close the file stream
                    fileOutStream.flush()
                    fileOutStream.close()

                    //Fire off an intent to share the screenshot with the user
                    IntentHelper.sendFileAsAttachment(inActivityContext, frameFile, "image/png", inShareTitle, inShareBody)
                }
                catch (e: Exception)
                {
                    //Display an error message if the screenshot encoding failed
                    resultMessage = "exportErrFailedDesc".localize()
                }
                finally
                {
                    //Release the associated bitmap resource
                    inBitmap.recycle()
                }
            }

            //If a result message was defined, display the dialog with it
            if (null != resultMessage && resultMessage.isValid())
            {
                //Construct a message dialog with the desired error content and display it
                val title = "exportErrTitle".localize()
                // Only failures set resultMessage, so a successful share shows no dialog.
                InterfaceHelper.displayDialogWithOK(inActivityContext, title, resultMessage)
            }
        }
    }
}
