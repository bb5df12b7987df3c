package com.soltanex.android.utils.helpers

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

object BitmapHelper {

	/** Reference to the View.setRotation method, looked up reflectively (null if unavailable). */
	private var rotationMethod: Method? = null

	init {
		try {
			// This runs once, on first access of the object. getDeclaredMethod only finds methods
			// declared on View itself.
			rotationMethod = View::class.java.getDeclaredMethod("setRotation", java.lang.Float.TYPE)
		} catch (e: NoSuchMethodException) {
			rotationMethod = null
		}

	}

	/**
	 * Creates a modifiable bitmap of the specified width and height.
	 * The default color is transparent.
	 *
	 * @param inPixelWidth fixed width of the bitmap in pixels
	 * @param inPixelHeight fixed height of the bitmap in pixels
	 * @return a modifiable bitmap, or null if a new bitmap could not be created
	 */
	@JvmOverloads
	fun createBitmap(inPixelWidth: Int, inPixelHeight: Int, inConfig: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
		var bitmap: Bitmap? = null
		try {
			bitmap = Bitmap.createBitmap(inPixelWidth, inPixelHeight, inConfig)
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/**
	 * decodeByteArray
	 *
	 * @param inData a byte array of compressed image data
	 * @param inDisplayWidth the width at which to display the image (0 if unknown)
	 * @param inDisplayHeight the height at which to display the image (0 if unknown)
	 * @return a bitmap object containing decoded data
	 */
	@JvmOverloads
	fun decodeByteArray(inData: ByteArray, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		return decodeByteArray(inData, 0, inData.size, inDisplayWidth, inDisplayHeight)
	}

	/**
	 * decodeByteArray
	 *
	 * @param inData a byte array of compressed image data
	 * @param inDataOffset an offset position in the byte array at which to begin decoding data
	 * @param inDataLength the number of bytes which should be decoded data
	 * @param inDisplayWidth the width at which to display the image (0 if unknown)
	 * @param inDisplayHeight the height at which to display the image (0 if unknown)
	 * @return a bitmap object containing decoded data
	 */
	@JvmOverloads
	fun decodeByteArray(inData: ByteArray, inDataOffset: Int, inDataLength: Int, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		var bitmap: Bitmap? = null

		try {
			val options = createDecodeOptions()

			// Subsampling needs both display dimensions. If either is 0, the image decodes at full
			// size.
			if (inDisplayWidth != 0 && inDisplayHeight != 0) {
				options.inJustDecodeBounds = true
				BitmapFactory.decodeByteArray(inData, inDataOffset, inDataLength, options)

				options.inSampleSize = calculateInSampleSize(options, inDisplayWidth, inDisplayHeight)
				options.inJustDecodeBounds = false
			}

			bitmap = BitmapFactory.decodeByteArray(inData, inDataOffset, inDataLength, options)
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/** decodeFile
	 *
	 * @param inPathName complete path name for the file to be decoded
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	@JvmOverloads
	fun decodeFile(inPathname: String, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		var bitmap: Bitmap? = null

		try {
			val options = createDecodeOptions()

			if (inDisplayWidth != 0 && inDisplayHeight != 0) {
				options.inJustDecodeBounds = true
				BitmapFactory.decodeFile(inPathname, options)

				options.inSampleSize = calculateInSampleSize(options, inDisplayWidth, inDisplayHeight)
				options.inJustDecodeBounds = false
			}

			bitmap = BitmapFactory.decodeFile(inPathname, options)
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/**
	 * decodeFile
	 *
	 * @param inFile the File object containing data to decode
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	@JvmOverloads
	fun decodeFile(inFile: File?, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		// A null file returns null without attempting a decode.
		return decodeFile(inFile?.absolutePath ?: return null, inDisplayWidth, inDisplayHeight)
	}

	/** Rotate the image in the view, in degrees clockwise.
	 *
	 * @param inImageView an ImageView object
	 * @param inDrawableResId the resource id to be converted to a bitmap
	 * @param inAngle angle to rotate
	 */
	fun rotateImageViewBitmap(inImageView: ImageView, @DrawableRes inDrawableResId: Int, inAngle: Float) {
		val bitmap = decodeResourceById(inDrawableResId, 0, 0)

		if (bitmap != null) {
			rotateImageViewBitmap(inImageView, bitmap, inAngle)
		}
	}

	@JvmOverloads
	fun shareScreenshot(view: View, shareTitle: String, shareBody: String) {
		val context = view.context ?: return

		takeScreenshot(view) { bitmap ->
			shareScreenshot(context, bitmap, shareTitle, shareBody)
		}
	}

	/** Rotate the bitmap shown in the view, in degrees clockwise.
	 *
	 * @param inImageView an ImageView object
	 * @param inBitmap the bitmap to display
	 * @param inAngle angle to rotate
	 */
	fun rotateImageViewBitmap(inImageView: ImageView?, inBitmap: Bitmap?, inAngle: Float) {
		if (inImageView == null || inBitmap == null) return

		if (inAngle == 0f) {
			inImageView.setImageBitmap(inBitmap)
			return
		}

		var rotated = false

		// This falls back to rotating the pixels when the lookup found nothing or the invocation
		// threw.
		if (rotationMethod != null) {
			try {
				inImageView.setImageBitmap(inBitmap)
				// Here the view is rotated instead of the bitmap, so no copy is made and inBitmap
				// stays displayed unrecycled.
				rotationMethod?.invoke(inImageView, inAngle)
				rotated = true
			} catch (e: Exception) {
			}
		}

		if (!rotated) {
			// rotate the bitmap itself when the view could not be rotated
			val matrix = Matrix()
			matrix.postRotate(inAngle, (inBitmap.width / 2).toFloat(), (inBitmap.height / 2).toFloat())

			val rotatedBitmap: Bitmap? = try {
				val newBitmap = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.width, inBitmap.height, matrix, false)
				// createBitmap may return the source object itself. The source is recycled only
				// when a distinct copy was made, so the bitmap being shown is never recycled.
				if (newBitmap != inBitmap) {
					inBitmap.recycle()
				}
				newBitmap
			} catch (e: OutOfMemoryError) {
				handleMemoryCondition(null)
				null
			}

			if (rotatedBitmap != null) {
				inImageView.setImageBitmap(rotatedBitmap)
			}
		}
	}

	/**
	 * Saves the bitmap as a PNG file and shares it as an attachment.
	 * Displays an error dialog if the file could not be written.
	 *
	 * @param inActivityContext activity context
	 * @param inBitmap the bitmap to share (recycled afterwards)
	 * @param inShareTitle title of the share
	 * @param inShareBody body of the share
	 */
	fun shareScreenshot(inActivityContext: Context?, inBitmap: Bitmap?, inShareTitle: String, inShareBody: String?) {
		if (inActivityContext == null || inBitmap == null) return

		val errorMessage: String? = if (!DeviceHelper.isExternalStorageWritable) {
			"exportErrNoExternalStorage".localize()
		} else {
			try {
				// The file name is fixed, so each share overwrites the previous screenshot.
				val file = File(inActivityContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png")
				val stream = FileOutputStream(file)
				// PNG is lossless, so the encoder ignores the quality value.
				inBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
				stream.flush()
				stream.close()

				IntentHelper.sendFileAsAttachment(inActivityContext, file, "image/png", inShareTitle, inShareBody)
				null
			} catch (e: Exception) {
				"exportErrFailedDesc".localize()
			} finally {
				// The bitmap is recycled in every case, success or failure, so callers must not
				// use it after this call.
				inBitmap.recycle()
			}
		}

		// No dialog is shown on success, because errorMessage is null then.
		if (errorMessage != null && errorMessage.isValid()) {
			val errorTitle = "exportErrTitle".localize()
			InterfaceHelper.displayDialogWithOK(inActivityContext, errorTitle, errorMessage)
		}
	}

	private fun createDecodeOptions(): BitmapFactory.Options {
		val options = BitmapFactory.Options()
		// Each call gets its own 16 KB scratch buffer, so concurrent decodes share no state.
		options.inTempStorage = ByteArray(16384) // 16Kb
		return options
	}

	private fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
		if (uri == null) return null

		var cursor: Cursor? = null
		val column = "_data"
		val projection = arrayOf(column)

		try {
			cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)

			// Only the first row is read. A null cursor or an empty result gives null, and the
			// finally still closes the cursor after the early return.
			if ((cursor != null) && cursor.moveToFirst()) {
				val indexColumnData = cursor.getColumnIndexOrThrow(column)
				return cursor.getString(indexColumnData)
			}
		} finally {
			cursor?.close()
		}

		return null
	}

	/**
	 *  Get a file path from a Uri. This will get the the path for Storage Access
	 *  Framework Documents, as well as the _data field for the MediaStore and
	 *  other file-based ContentProviders.
	 *
	 * @param uri The Uri to query.
	 */
	fun getPathFromUri(context: Context, uri: Uri): String? {
		val isDocumentUri = DocumentsContract.isDocumentUri(context, uri)

		// Document URIs also use the content scheme, so they must be matched before the generic
		// content branch.
		when {
			isDocumentUri -> {
				when {
					"com.android.externalstorage.documents" == uri.authority -> {
						val docId = DocumentsContract.getDocumentId(uri)
						// The document id has the form "type:path". For example,
						// "primary:DCIM/a.jpg" becomes the external storage directory plus
						// "/DCIM/a.jpg". Volumes other than primary fall through and return null.
						val split = docId.splitToArray(":")
						val type = split[0]
						if ("primary".equals(type, ignoreCase = true)) {
							return String.format("%s/%s", Environment.getExternalStorageDirectory()
									.toString(), split[1])
						}
					}
					"com.android.providers.downloads.documents" == uri.authority -> {
						val id = DocumentsContract.getDocumentId(uri)
						val contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"), id.toLong())

						return getDataColumn(context, contentUri, null, null)
					}
					"com.android.providers.media.documents" == uri.authority -> {
						val docId = DocumentsContract.getDocumentId(uri)
						val split = docId.splitToArray(":")
						val type = split[0]
						// An unknown type yields a null URI, which getDataColumn turns into a null
						// path.
						val contentUri =
						(when (type) {
							"image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
							"video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
							"audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
							else -> null
						})

						val selection = "_id=?"
						// For example, "image:123" queries _id = 123 in the image table.
						val selectionArgs = arrayOf(split[1])

						return getDataColumn(context, contentUri, selection, selectionArgs)
					}
				}
			}
			"content".equals(uri.scheme, ignoreCase = true) -> {
				return getDataColumn(context, uri, null, null)
			}
			"file".equals(uri.scheme, ignoreCase = true) -> {
				return uri.path
			}
		}

		return null
	}

	/**
	 * Returns a rect centered in inSrcBounds with a width and height matching the proportions of
	 * inDestWidth and inDestHeight, and a height or width fully matching the corresponding value
	 * in inSrcBounds.
	 * For example, a Rect of 640x480 with destination ratio of 4/3 returns a Rect of 640x480, while
	 * a destination ratio of 16:9 returns a Rect of 640x360, and a destination ratio of 1:1 returns
	 * a Rect of 480x480.
	 *
	 * @param inSrcBounds source bounds
	 * @param inDestWidth destination Rect width
	 * @param inDestHeight destination Rect height
	 * @return destination Rect
	 */
	fun aspectFillRect(inSrcBounds: Rect, inDestWidth: Int, inDestHeight: Int): Rect {
		var newWidth = inSrcBounds.width()
		var newHeight = inSrcBounds.height()

		// This compares the two aspect ratios by cross-multiplying in Long, so it needs no
		// division and cannot overflow Int. Example with 640x480: for 16:9, 640*9 = 5760 < 16*480
		// = 7680, so the height becomes 640*9/16 = 360. For 1:1, 640 < 480 is false, so the width
		// becomes 480. Both dest values must be non-zero, or the integer division throws.
		if (inSrcBounds.width().toLong() * inDestHeight < inDestWidth.toLong() * inSrcBounds.height()) {
			newHeight = newWidth * inDestHeight / inDestWidth
		} else {
			newWidth = newHeight * inDestWidth / inDestHeight
		}

		return centerCropRect(inSrcBounds, newWidth, newHeight)
	}

	/**
	 * Compute the amount by which an image should be subsampled to fit the given resolution.
	 *
	 * @param inOptions options used to decode bitmaps
	 * @param inReqWidth requested display width
	 * @param inReqHeight requested display height
	 * @return the desired sample size
	 */
	fun calculateInSampleSize(inOptions: BitmapFactory.Options, inReqWidth: Int, inReqHeight: Int): Int {
		// raw height and width of image
		val height = inOptions.outHeight
		val width = inOptions.outWidth
		var inSampleSize = 1

		if (height > inReqHeight || width > inReqWidth) {
			val halfHeight = height / 2
			val halfWidth = width / 2

			// calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while (((halfHeight / inSampleSize) > inReqHeight) && (halfWidth / inSampleSize) > inReqWidth) {
				inSampleSize *= 2
			}
		}

		return inSampleSize
	}


	/**
	 * Returns a rect centered in inBounds with a width and height of inCropWidth and inCropHeight.
	 *  If inCropWidth or inCropHeight if larger than inBounds, the bound's width and height respectively are used instead.
	 *
	 * @param inBounds source bounds
	 * @param inCropWidth destination Rect width
	 * @param inCropHeight destination Rect height
	 * @return destination Rect
	 */
	fun centerCropRect(inBounds: Rect, inCropWidth: Int, inCropHeight: Int): Rect {
		val rect = Rect(inBounds)

		if (rect.width() > inCropWidth) {
			// The crop only ever shrinks the rect and keeps it centered. Example: bounds
			// 0,0,640,480 cropped to 640x360 keep the width and get top 60 and bottom 420.
			rect.left  = rect.centerX() - (inCropWidth / 2)
			rect.right = rect.left + inCropWidth
		}

		if (rect.height() > inCropHeight) {
			rect.top    = rect.centerY() - (inCropHeight / 2)
			rect.bottom = rect.top + inCropHeight
		}

		return rect
	}

	/**
	 * Compresses a bitmap in a specific format and compression level, and return the buffer.
	 *
	 * @param inBitmap the source bitmap
	 * @param inCompressionFormat the format to use
	 * @param inCompressionQuality the quality to be used
	 * @return a byte array of the compressed bitmap data
	 */
	fun compressBitmap(inBitmap: Bitmap, inCompressionFormat: Bitmap.CompressFormat, inCompressionQuality: Int): ByteArray? {
		var data: ByteArray? = null
		try {
			val output = ByteArrayOutputStream()
			if (inBitmap.compress(inCompressionFormat, inCompressionQuality, output)) {
				data = output.toByteArray()
			}
		} catch (e: NullPointerException) {
		} catch (e: OutOfMemoryError) {
		}

		return data
	}

	/** decodeAsset
	 *
	 * @param inPath a directory path within the assets directory (null if not in a directory)
	 * @param inFileName a file name with or without extension
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	@JvmOverloads
	fun decodeAsset(inPath: String?, inFileName: String, inDisplayWidth: Int = 0, inDisplayHeight: Int = 0): Bitmap? {
		val context = ResourceHelper.appContext() ?: return null
		var bitmap: Bitmap? = null

		try {
			val aManager = context.assets
			val assetName = if (inPath != null) "$inPath/$inFileName" else inFileName
			// decodeStream closes this stream in its finally.
			val stream = aManager.open(assetName)

			bitmap = decodeStream(stream, inDisplayWidth, inDisplayHeight)
		} catch (e: IOException) {
			e.printStackTrace()
		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/** decodeResourceById
	 *
	 * @param inResId the resource identifier of the drawable
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	fun decodeResourceById(@DrawableRes inResId: Int, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		val context = ResourceHelper.appContext() ?: return null
		var bitmap: Bitmap? = null

		try {
			val options = createDecodeOptions()
			val res = context.resources

			if (inDisplayWidth != 0 && inDisplayHeight != 0) {
				options.inJustDecodeBounds = true
				BitmapFactory.decodeResource(res, inResId, options)

				options.inSampleSize = calculateInSampleSize(options, inDisplayWidth, inDisplayHeight)
				options.inJustDecodeBounds = false
			}

			bitmap = BitmapFactory.decodeResource(res, inResId, options)
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/** decodeResourceByName
	 *
	 * @param inResName the resource name of the drawable
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	fun decodeResourceByName(inResName: String, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		val resId = ResourceHelper.getResourceIdByName(inResName, "drawable")

		// Resource id 0 is never valid on Android, so it is treated as not found.
		return if (resId != 0) decodeResourceById(resId, inDisplayWidth, inDisplayHeight) else null
	}

	/** decodeStream
	 *
	 * @param inStream an open InputStream object
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	fun decodeStream(inStream: InputStream, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		var bitmap: Bitmap? = null

		try {
			val options = createDecodeOptions()

			var source: InputStream = inStream

			if (inDisplayWidth != 0 && inDisplayHeight != 0) {
				// The bounds pass consumes the stream, so the whole stream is copied into memory
				// first. ByteArrayInputStream.reset() then rewinds to the start for the real
				// decode. Without the copy, the second decode would read from the end of inStream.
				source = ByteArrayInputStream(inStream.readBytes())
				options.inJustDecodeBounds = true
				BitmapFactory.decodeStream(source, null, options)
				source.reset()

				options.inSampleSize = calculateInSampleSize(options, inDisplayWidth, inDisplayHeight)
				options.inJustDecodeBounds = false
			}

			bitmap = BitmapFactory.decodeStream(source, null, options)
		} catch (e: IllegalArgumentException) {
		} catch (e: IOException) {
		} catch (e: OutOfMemoryError) {
		} finally {
			try {
				inStream.close()
			} catch (e: IOException) {
			}

		}

		handleMemoryCondition(bitmap)
		return bitmap
	}

	/** decodeUri
	 *
	 * @param inUri a URI object
	 * @param inDisplayWidth the width at which to display the image
	 * @param inDisplayHeight the height at which to display the image
	 * @return a bitmap object containing decoded data
	 */
	fun decodeUri(inUri: Uri?, inDisplayWidth: Int, inDisplayHeight: Int): Bitmap? {
		if (inUri == null) return null

		val context = ResourceHelper.appContext() ?: return null
		var stream: InputStream? = null
		var bitmap: Bitmap? = null

		val options = createDecodeOptions()

		if (inDisplayWidth != 0 && inDisplayHeight != 0) {
			try {
				stream = context.contentResolver.openInputStream(inUri)
			} catch (e: IOException) {
			} catch (e: RuntimeException) {
			}

			if (stream != null) {
				try {
					options.inJustDecodeBounds = true
					BitmapFactory.decodeStream(stream, null, options)
				} catch (e: IllegalArgumentException) {
				} catch (e: OutOfMemoryError) {
				} finally {
					try {
						stream!!.close()
					} catch (e: IOException) {
						e.printStackTrace()
					}

				}

				// If the bounds decode failed, outWidth and outHeight are -1, and the sample size
				// stays 1.
				options.inSampleSize = calculateInSampleSize(options, inDisplayWidth, inDisplayHeight)
			}
		}

		// The bounds pass above consumed and closed the first stream, so the real decode opens the
		// URI a second time. If no bounds pass ran, inSampleSize stays at its default and the
		// image decodes at full size.
		stream = try {
			context.contentResolver.openInputStream(inUri)
		} catch (e: FileNotFoundException) {
			null
		} catch (e: IllegalStateException) {
			null
		}

		// This is cleared unconditionally, because the bounds pass may have left it set.
		options.inJustDecodeBounds = false

		if (stream != null) {
			try {
				bitmap = BitmapFactory.decodeStream(stream, null, options)
			} catch (e: IllegalArgumentException) {
			} catch (e: IllegalStateException) {
			} catch (e: OutOfMemoryError) {
			} finally {
				try {
					stream!!.close()
				} catch (e: IOException) {
				}

			}

			handleMemoryCondition(bitmap)
		}

		val rotation = rotationForImage(context, inUri)
		// BitmapFactory ignores the EXIF orientation, so the rotation is applied here after
		// decoding.
		val newBitmap = if (rotation != 0f && bitmap != null) rotateBitmap(bitmap, rotation) else bitmap

		// The decoded bitmap is recycled only when rotation produced a different object, so the
		// returned bitmap is never a recycled one.
		if (bitmap != null && bitmap != newBitmap) {
			bitmap.recycle()
		}

		return newBitmap
	}

	/**
	 * Returns a Drawable created from a Bitmap
	 *
	 * @param inContext application context
	 * @param inBitmap source bitmap
	 * @return a Drawable object
	 */
	fun drawableFromBitmap(inContext: Context?, inBitmap: Bitmap?): Drawable? {
		if ((inContext == null) or (inBitmap == null)) return null

		val res = inContext!!.resources
		return BitmapDrawable(res, inBitmap)
	}

	/** drawableFromResourceId
	 *
	 * @param inDrawableResId the resource id to be converted to a Drawable
	 * @return a Drawable object
	 */
	fun drawableFromResourceId(@DrawableRes inDrawableResId: Int): Drawable? {
		return ResourceHelper.getDrawableById(inDrawableResId)
	}

	/** drawableFromResourceName
	 *
	 * @param inDrawableResName the resource name to be converted to a Drawable
	 * @return a Drawable object
	 */
	fun drawableFromResourceName(inDrawableResName: String): Drawable? {
		val drawableId = ResourceHelper.getResourceIdByName(inDrawableResName, "drawable")
		return drawableFromResourceId(drawableId)
	}

	/**
	 * Gets the dimensions of an image file without opening the whole file.
	 *
	 * @param inResId the resId of the image file
	 * @return a PointF where X is the image width, and Y is the image height, or null
	 * if the dimensions could not be retrieved.
	 */
	fun getBitmapDimensions(inResId: Int): PointF? {
		val context = ResourceHelper.appContext() ?: return null

		try {
			val options = BitmapFactory.Options()
			options.inJustDecodeBounds = true
			// With inJustDecodeBounds no pixels are allocated. On a decode failure outWidth and
			// outHeight are -1, so the result is PointF(-1, -1), not null.
			BitmapFactory.decodeResource(context.resources, inResId, options)

			val height = options.outHeight
			val width = options.outWidth

			return PointF(width.toFloat(), height.toFloat())
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		return null
	}

	/**
	 * Gets the dimensions of a Drawable.
	 *
	 * @param inDrawable the Drawable
	 * @return a PointF where X is the drawable width, and Y is the drawable height
	 */
	fun getDrawableDimensions(inDrawable: Drawable): PointF {
		// These are the current bounds, not the intrinsic size. A drawable whose bounds were never
		// set reports 0x0.
		val bounds = inDrawable.bounds
		return PointF(bounds.width().toFloat(), bounds.height().toFloat())
	}

	/**
	 * Returns a copy of the bitmap with rounded corners of the specified radius.
	 *
	 * @param inBitmap the source bitmap
	 * @param inCornerRadius the radius at which to round the bitmap's corners
	 * @return the new, rounded bitmap
	 */
	fun getRoundedCornerBitmap(inBitmap: Bitmap, inCornerRadius: Int): Bitmap? {
		val convertedBitmap = createBitmap(inBitmap.width, inBitmap.height, Bitmap.Config.ARGB_8888)

		if (convertedBitmap != null) {
			val canvas = Canvas(convertedBitmap)
			val paint = Paint()
			val rect = Rect(0, 0, inBitmap.width, inBitmap.height)
			val rectF = RectF(rect)

			paint.isAntiAlias = true

			canvas.drawARGB(0, 0, 0, 0)
			// Any opaque color works here, since only the alpha of the rounded rect affects the
			// SRC_IN result.
			paint.color = -0xbdbdbe
			canvas.drawRoundRect(rectF, inCornerRadius.toFloat(), inCornerRadius.toFloat(), paint)

			// SRC_IN keeps bitmap pixels only where the rounded rect was drawn, so the corners
			// stay transparent. The rect must therefore be drawn before the bitmap.
			paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
			canvas.drawBitmap(inBitmap, rect, rect, paint)

			// The source is recycled once it has been copied. If the new bitmap could not be
			// created, the source is left untouched and null is returned.
			inBitmap.recycle()

			handleMemoryCondition(convertedBitmap)
		}

		return convertedBitmap
	}

	/**
	 * A GC is requested only when a create or decode returned null. A non-null bitmap passes
	 * through with no effect.
	 */
	fun handleMemoryCondition(inBitmap: Bitmap?) {
		if (inBitmap == null) {
			Runtime.getRuntime().gc()
		}
	}

	/**
	 * Renders a View into a Canvas.<Br> This is useful to render custom views (ie, InAppBeacon) into images or notifications.
	 *
	 * @param canvas The Canvas used by the renderer, usually from a Bitmap
	 * @param view The View to render
	 * @param normalizeCoords A 2-value int arrays, usually [0,0], which can be used to offset the position of the view.
	 * Useful to adjust the position of View's which have been built using raw coordinates (ie, the InAppBeacon view)
	 */
	fun renderViewInCanvas(canvas: Canvas?, view: View?, normalizeCoords: IntArray) {
		if (canvas == null || view == null) return

		val xy = IntArray(2)
		// The screen position is shifted by normalizeCoords so that raw screen coordinates map
		// into the canvas.
		view.getLocationOnScreen(xy)
		xy[0] -= normalizeCoords[0]
		xy[1] -= normalizeCoords[1]

		if (view.visibility == View.VISIBLE) {
			canvas.translate(xy[0].toFloat(), xy[1].toFloat())
			view.draw(canvas)
			// Translating back restores the canvas, so several views can be rendered into the same
			// canvas in turn.
			canvas.translate((-xy[0]).toFloat(), (-xy[1]).toFloat())
		}
	}

	/**
	 * Resizes a bitmap located in path by subsampling it in powers of two until both its width
	 * and height are smaller than the required size.
	 *
	 * @param inFilePath: path of the bitmap to resize
	 * @param inRequiredSize: final size required
	 */
	fun resizeBitmapToSize(inFilePath: String, inRequiredSize: Int): Bitmap? {
		//Firstly decode file but with size options
		var scale = 1

		BitmapFactory.Options().apply {
			inJustDecodeBounds = true

			BitmapFactory.decodeFile(inFilePath, this)

			var w = outWidth
			var h = outHeight

			// The >= means the result ends strictly below inRequiredSize on both axes. Example:
			// 1000x800 with a required size of 500 halves to 500x400 (scale 2), then to 250x200
			// (scale 4). If the bounds decode fails, both sizes are -1 and scale stays 1.
			// inRequiredSize must be positive: with 0, the halving reaches 0 and the loop never
			// exits.
			while (w >= inRequiredSize || h >= inRequiredSize) {
				w   /= 2
				h   /= 2
				scale *= 2
			}
		}

		BitmapFactory.Options().apply {
			//here we decode bitmap with inSampleSize to optimize our memory usage
			this.inSampleSize = scale

			val bitmap = BitmapFactory.decodeFile(inFilePath, this)
			handleMemoryCondition(bitmap)
			return bitmap
		}
	}

	/**
	 * Rotates a bitmap in a specific angle
	 *
	 * @param inSource The source bitmap
	 * @return the rotated bitmap
	 */
	fun rotateBitmap(inSource: Bitmap?, inAngle: Float): Bitmap? {
		var newBitmap: Bitmap? = null

		if (inSource == null) return newBitmap
		// A zero angle returns the same object, not a copy. decodeUri relies on this identity to
		// decide whether to recycle.
		if (inAngle == 0f) return inSource

		try {
			val matrix = Matrix()
			matrix.postRotate(inAngle)

			// Filtering smooths the resampled pixels. For 90 and 270 degrees, the width and height
			// of the result are swapped.
			newBitmap = Bitmap.createBitmap(inSource, 0, 0, inSource.width, inSource.height, matrix, true)
		} catch (e: IllegalArgumentException) {
		} catch (e: OutOfMemoryError) {
		}

		handleMemoryCondition(newBitmap)
		return newBitmap
	}

	/**
	 *  Get the rotation value for the given image from the orientation metadata
	 *
	 * @param inContext Application context
	 * @param inUri The Uri to query.
	 */
	fun rotationForImage(inContext: Context?, inUri: Uri?): Float {
		if (inContext == null || inUri == null) return 0f

		var result = 0
		try {
			val path = getPathFromUri(inContext, inUri)

			if (path != null) {
				val exif = ExifInterface(path)
				val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

				// Only the three pure rotations are mapped. Flipped and transposed orientations
				// yield 0.
				result = when (orientation) {
					ExifInterface.ORIENTATION_ROTATE_90 -> 90
					ExifInterface.ORIENTATION_ROTATE_180 -> 180
					ExifInterface.ORIENTATION_ROTATE_270 -> 270
					else -> 0
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return result.toFloat()
	}

	/**
	 * Takes a Screenshot of the given View and return by the callback
	 *
	 * @param view The View to capture
	 * @param callback Callback receiving the captured Bitmap
	 */
	fun takeScreenshot(view: View, callback: (Bitmap?) -> Unit) {
		// A view of width or height 0 makes createBitmap fail and return null, and the callback
		// then receives null.
		createBitmap(view.width, view.height)?.run {
			view.draw(Canvas(this))
			// The callback must finish with the bitmap before returning, because it is recycled
			// immediately after.
			callback(this)
			recycle()
		} ?: callback(null)
	}

	/**
	 * Applies a tint to the specified Drawable resource.
	 *
	 * @param inDrawable Source drawable
	 * @param inTintColor Tint color to be used
	 * @param inLayerListResId For layer list drawables, optional layer to be tinted (use 0 to tint the entire drawable)
	 */
	fun tintDrawable(inDrawable: Drawable?, inTintColor: Int, inLayerListResId: Int) {
		if (inDrawable == null) return

		try {
			var workDrawable = inDrawable

			// check for state list drawable
			if (workDrawable is StateListDrawable) {
				// Only the drawable for the current state is tinted, not the other states.
				workDrawable = workDrawable.current
			}

			// check for layer list drawable
			if (workDrawable is LayerDrawable && inLayerListResId != 0) {
				// If no layer has that id, the result is null and nothing is tinted.
				workDrawable = workDrawable.findDrawableByLayerId(inLayerListResId)
			}

			workDrawable?.run {
				// mutate stops the filter from spreading to other drawables that share the same
				// constant state.
				mutate()
				colorFilter = PorterDuffColorFilter(inTintColor, PorterDuff.Mode.SRC_ATOP)
			}
		} catch (e: ClassCastException) {
		} catch (e: NullPointerException) {
		}
	}

	/**
	 * Applies a tint to the ImageView.
	 *
	 * @param inImageView Source image view
	 * @param inTintColor Tint color to be used
	 */
	fun tintImageView(inImageView: ImageView, inTintColor: Int) {
			inImageView.setColorFilter(inTintColor)
	}

	/**
	 * Applies a tint to the drawable's for the given TextView.
	 *
	 * @param inTextView Source text view
	 * @param inTintColor Tint color to be used
	 */
	fun tintTextViewCompoundDrawables(inTextView: TextView, inTintColor: Int) {
		val list = inTextView.compoundDrawables

		//Loop through each compound drawable
		for(drawable in list) {
			tintDrawable(drawable, inTintColor, 0)
		}
	}
}
