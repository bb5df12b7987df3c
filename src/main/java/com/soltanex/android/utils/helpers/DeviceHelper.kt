package com.soltanex.android.utils.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import java.util.UUID

/**
 * Provides helper functions to access device information.
 */
object DeviceHelper {
	/**
	 * The ID is generated once per process and is not persisted, so it changes on every app
	 * restart; the context argument of getDeviceId is never used.
	 */
	private val deviceIdLazy = lazy { UUID.randomUUID().toString() }
	lateinit var displayMetrics : DisplayMetrics
		private set
	private lateinit var sDisplay : Display
	private var externalStorageAvailable = false
	private var externalStorageWritable = false
	private var tablet = false
	
	/**
	 * @return The converted value of a device independent pixel value for the current device.
	 */
	fun devicePixelsToPixels(inDp : Float) : Float {
		// Android's baseline density is 160 dpi, so at 480 dpi a 10dp value becomes 10 * 3 = 30
		// pixels.
		return inDp * (displayMetrics.densityDpi / 160f)
	}
	
	/**
	 * @return A unique ID code for the current device.
	 */
	fun getDeviceId(inContext : Context) : String {
		return deviceIdLazy.value
	}
	
	/**
	 * @return The pixel height of the device in pixels.
	 */
	fun getScreenPixelHeight() : Int {
		// Metrics are re-read on every call so a rotation or resize since initialize is reflected
		// in the returned value.
		sDisplay.getMetrics(displayMetrics)
		return displayMetrics.heightPixels
	}
	
	/**
	 * @return The pixel width of the device.
	 */
	fun getScreenPixelWidth() : Int {
		sDisplay.getMetrics(displayMetrics)
		return displayMetrics.widthPixels
	}
	
	/**
	 * @return The devices font scaling factor.
	 */
	val fontScale : Float
		get() = displayMetrics.scaledDensity / displayMetrics.density
	
	/**
	 * @return The logical density of the display.
	 */
	val screenDensity : Float
		get() = displayMetrics.density
	
	/**
	 * @return The screen density expressed as dots-per-inch.
	 */
	val screenDensityDpi : Int
		get() = displayMetrics.densityDpi
	
	/**
	 * @return True if the device is currently in landscape mode, false otherwise.
	 */
	val isLandscape : Boolean
		get() = !isPortrait
	
	/**
	 * @return True if the device is currently in portrait mode, false otherwise.
	 */
	val isPortrait : Boolean
		get() {
			// Orientation is derived from the display size rather than the configuration; a square
			// display (y equal to x) reports landscape.
			val size = Point()
			
			sDisplay.getSize(size)
			
			return size.y > size.x
		}
	
	/**
	 * @return True if the current device is a phone, false otherwise.
	 */
	val isPhone : Boolean
		get() = !tablet
	
	/**
	 * @return True if external storage is available
	 */
	val isExternalStorageAvailable : Boolean
		get() = externalStorageAvailable
	
	/**
	 * @return True if external storage is writable
	 */
	val isExternalStorageWritable : Boolean
		get() = externalStorageWritable
	
	/**
	 * @return True if device is a tablet, false otherwise
	 */
	val isTablet : Boolean
		get() = tablet
	
	/**
	 * Must run before isTablet or isPhone is read; until then tablet stays false and every device
	 * reads as a phone.
	 */
	@SuppressLint("NewApi")
	fun initDeviceType(inContext : Context) {
		val screenSize = inContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
		// The threshold comes from a string resource; if it is missing or blank, 600dp is used. A
		// non-numeric value would throw NumberFormatException.
		val tabletSize = ResourceHelper.getStringByName("smallestScreenWidthDp")?.takeIf { it.isNotBlank() }?.toInt() ?: 600
		val isLargeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
		val isXlargeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		val smallestScreenWidth = inContext.resources.configuration.smallestScreenWidthDp
		val isLargeSizedScreen = (smallestScreenWidth >= tabletSize)
		// Both the layout size class and the smallest width must qualify, so a large-class screen
		// narrower than the threshold is still a phone.
		tablet = (isLargeScreen || isXlargeScreen) && isLargeSizedScreen
	}
	
	/**
	 * Initializes the device helper class.
	 */
	fun initialize(inContext : Context, inManager : WindowManager) {
		// Flags are reset first so a repeated initialize never keeps stale storage state.
		externalStorageAvailable = false
		externalStorageWritable = false
		initDeviceType(inContext)
		
		// All display-based members require initialize to have run; before that, the lateinit
		// fields throw UninitializedPropertyAccessException.
		sDisplay = inManager.defaultDisplay
		displayMetrics = DisplayMetrics()
		sDisplay.getMetrics(displayMetrics)
		
		val state = Environment.getExternalStorageState()
		
		// A mounted volume is readable and writable; read-only counts as available but not
		// writable; every other state counts as neither.
		if (Environment.MEDIA_MOUNTED == state) {
			externalStorageAvailable = true
			externalStorageWritable = true
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
			externalStorageAvailable = true
			externalStorageWritable = false
		} else {
			externalStorageAvailable = false
			externalStorageWritable = false
		}
	}
	
	/**
	 * @return Returns the name of the device.
	 */
	val deviceName : String
		get() = Build.MODEL ?: "Android device"
	
	/**
	 * @return The converted value of a pixel value to device independent pixels for the current device.
	 */
	fun pixelsToDevicePixels(inPixels : Float) : Float {
		// Inverse of devicePixelsToPixels: at 480 dpi, 30 pixels becomes 10dp.
		return inPixels / (displayMetrics.densityDpi / 160f)
	}
	
	/**
	 * @return The converted value of a scaled pixel value to pixels for the current device.
	 */
	fun scaledPixelsToPixels(inScaledPixels : Float) : Float {
		// Unlike the dp conversions, this uses scaledDensity, so the user's font scale setting
		// affects the result.
		return inScaledPixels * displayMetrics.scaledDensity
	}
}
