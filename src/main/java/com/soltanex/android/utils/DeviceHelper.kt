/*
 * Holds process-wide device facts: whether the screen is tablet-sized, display metrics for unit
 * conversion and screen size, external storage state, and a persisted device UUID. initialize must
 * run before any display-based getter, because sDisplay and displayMetrics are lateinit and
 * reading them earlier throws. initialize classifies the device, captures the default display's
 * metrics and records storage state. The UUID is read or created only on its first request.
 */
package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.preference.PreferenceManager
import java.util.UUID

object DeviceHelper {

	/**
	 * Kotlin's default synchronized lazy runs DeviceIdProvider once per process, so every later
	 * call returns the same string, even across threads.
	 */
	private val deviceId: Lazy<String> = lazy(DeviceIdProvider)

	private lateinit var sDisplay: Display

	lateinit var displayMetrics: DisplayMetrics
		private set

	private var externalStorageAvailable: Boolean = false

	private var externalStorageWritable: Boolean = false

	private var tablet: Boolean = false

	fun devicePixelsToPixels(inDp: Float): Float {
		// The scale factor is densityDpi / 160: at 480 dpi it is 3, so 10 dp becomes 30 px.
		return inDp * (displayMetrics.densityDpi / 160f) //Scale Factor
	}

	fun getDeviceId(inContext: Context): String {
		return deviceId.value
	}

	fun getDeviceName(): String {
		return Build.MODEL ?: "Android device"
	}

	fun getFontScale(): Float {
		// scaledDensity is density times the user's font scale, so the ratio yields that scale,
		// e.g. 3.3 / 3.0 = 1.1.
		return this.displayMetrics.scaledDensity / this.displayMetrics.density
	}

	fun getScreenDensity(): Float {
		return this.displayMetrics.density
	}

	fun getScreenDensityDpi(): Int {
		return this.displayMetrics.densityDpi
	}

	fun getScreenPixelHeight(): Int {
		// Metrics are refreshed before reading, so a rotation since initialize is reflected; this
		// also overwrites the shared displayMetrics used by the conversions.
		this.sDisplay.getMetrics(this.displayMetrics)
		return this.displayMetrics.heightPixels
	}

	fun getScreenPixelWidth(): Int {
		this.sDisplay.getMetrics(this.displayMetrics)
		return this.displayMetrics.widthPixels
	}

	@SuppressLint("NewApi")
	fun initDeviceType(inContext: Context) {
		val resources = inContext.resources
		val configuration= resources.configuration
		val screenLayoutSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
		val defaultSmallestDimension = "smallestScreenWidthDp"
		val smallestScreenWidthDpDimension: String? = ResourceHelper.getStringByName(defaultSmallestDimension)
		val smallestScreenWidthDpDefault: Int = 600
		val smallestScreenWidthDp: Int
		// A non-numeric resource value makes toInt throw NumberFormatException; a missing or blank
		// one falls back to 600.
		if (!smallestScreenWidthDpDimension.isNullOrBlank()) {
			smallestScreenWidthDp = smallestScreenWidthDpDimension.toInt()
		} else {
			smallestScreenWidthDp = smallestScreenWidthDpDefault
		}
		val isLarge = screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE
		val isXLarge = screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
		val smallestWidthAbove600Dp: Boolean

		smallestWidthAbove600Dp = configuration.smallestScreenWidthDp >= smallestScreenWidthDp

		// Both a large or xlarge layout bucket and a smallest width at or above the threshold are
		// required; e.g. a large layout at 540 dp with the 600 default stays a phone.
		this.tablet = (isLarge || isXLarge) && smallestWidthAbove600Dp
	}

	fun initialize(inContext: Context, inManager: WindowManager) {
		// Flags are reset first, so an exception before the storage check leaves storage reported
		// as unavailable.
		this.externalStorageAvailable = false
		this.externalStorageWritable = false

		this.initDeviceType(inContext)

		this.sDisplay = inManager.defaultDisplay
		this.displayMetrics = DisplayMetrics()
		this.sDisplay.getMetrics(this.displayMetrics)

		val storageState = Environment.getExternalStorageState()
		when (storageState) {
			Environment.MEDIA_MOUNTED -> {
				this.externalStorageAvailable = true
				this.externalStorageWritable = true
			}
			Environment.MEDIA_MOUNTED_READ_ONLY -> {
				this.externalStorageAvailable = true
				this.externalStorageWritable = false
			}
			else -> {
				this.externalStorageAvailable = false
				this.externalStorageWritable = false
			}
		}
	}

	val isExternalStorageAvailable: Boolean
		get() = this.externalStorageAvailable

	val isExternalStorageWritable: Boolean
		get() = this.externalStorageWritable

	val isLandscape: Boolean
		get() = !this.isPortrait

	val isPhone: Boolean
		get() = !this.tablet

	val isPortrait: Boolean
		get() {
			val size = Point()
			this.sDisplay.getSize(size)
			// A square screen (y equal to x) is not portrait, so isLandscape reports true for it.
			return size.y > size.x
		}

	val isTablet: Boolean
		get() = this.tablet

	fun pixelsToDevicePixels(inPixels: Float): Float {
		return inPixels / (displayMetrics.densityDpi / 160f) //Scale Factor
	}

	fun scaledPixelsToPixels(inScaledPixels: Float): Float {
		return this.displayMetrics.scaledDensity * inScaledPixels
	}

	private object DeviceIdProvider: (() -> String) {

		override fun invoke(): String {
			val appContext = ResourceHelper.appContext()
			// appContext() must be non-null by the first id request, or the !! throws
			// NullPointerException.
			val preferences = PreferenceManager.getDefaultSharedPreferences(appContext!!)
			val preferenceEditor: SharedPreferences.Editor = preferences.edit()
			val preferenceKey = "deviceUUID"
			val existingUUID = preferences.getString(preferenceKey, null)
			val uuid: String = existingUUID ?: UUID.randomUUID().toString()
			// Only a freshly generated UUID is stored, and apply writes it asynchronously, so the
			// same id is returned on later launches.
			if (existingUUID == null) {
				preferenceEditor.putString(preferenceKey, uuid)
				preferenceEditor.apply()
			}
			return uuid
		}
	}
}
