package com.soltanex.android.utils.helpers

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import app.support.BluetoothDeviceName
import com.soltanex.android.utils.extensions.appBuildNumber
import com.soltanex.android.utils.extensions.appName
import com.soltanex.android.utils.extensions.appVersionString

/**
 * A helper class for gathering information on the platform,
 * e.g. the version name of the application and the API level of the platform.
 */
@SuppressLint("ObsoleteSdkInt")
object PlatformHelper {

	/**
	 * Read from Build.VERSION.SDK_INT once, when this object is first initialized.
	 */
	val apiVersion: Int get() = apiVersionLevel

	/**
	 * Each value is read from the app context on first access only and cached after that, so a
	 * later change there is not seen.
	 */
	private val applicationLazy =   lazy { ResourceHelper.appContext() as? Application }
	val application: Application? by applicationLazy

	private val packageNameLazy =   lazy { ResourceHelper.appContext()?.packageName }
	val packageName: String? by packageNameLazy

	private val buildNumberLazy =   lazy { ResourceHelper.appContext()?.appBuildNumber() ?: 0 }
	/**
	 * Unlike the neighbouring properties this one is non-null: 0 without an app context.
	 */
	val buildNumber: Int by buildNumberLazy

	private val appNameLazy =   lazy { ResourceHelper.appContext()?.appName() }
	val appName: String? by appNameLazy

	private val appVersionStringLazy =   lazy { ResourceHelper.appContext()?.appVersionString() }
	val appVersionString: String? by appVersionStringLazy

	val systemVersionString: String get() = systemVersionRelease

	/**
	 * Always false; only the Wear 2 check can report true.
	 */
	val isAndroidWear1 get() = false

	private val wearSupported = true
	val isAndroidWear2 get() = wearSupported

	/**
	 * The %s is filled with packageName; if that is null the link ends in the text "null".
	 */
	@Suppress("FunctionName")
	fun googlePlayUrl(): String = "https://play.google.com/store/apps/details?id=%s"
			.format(packageName)

	private val deviceNameLazy =   lazy(BluetoothDeviceName)
	val deviceName: String by deviceNameLazy

	private val systemVersionRelease = Build.VERSION.RELEASE
	private val apiVersionLevel = Build.VERSION.SDK_INT

	fun hasJellyBeanMR1() = true

	fun hasJellyBeanMR2() = true

	fun hasKitKat() = true

	fun hasLollipop() = true

	fun hasLollipopMR1() = true

	fun hasMarshmellow() = true

	fun hasNougat() = true

	fun hasOreo() = true

	@Suppress("FunctionName")
	fun hasAndroid10() = hasAndroidQ()

	@Suppress("FunctionName")
	fun hasAndroid9() = hasAndroidP()

	@Suppress("FunctionName")
	fun hasAndroid12() = hasAndroidS()

	@Suppress("FunctionName")
	fun hasAndroid13() = hasAndroidT()

	fun hasAndroidP() = true
	/**
	 * Checks at or below Pie return true without reading the SDK level, so only Q and later are
	 * tested against SDK_INT.
	 */
	fun hasAndroidQ() = Build.VERSION.SDK_INT >= 29 // Android 10, API 29
	fun hasAndroidS() = Build.VERSION.SDK_INT >= 31 // Android 12, API 31
	fun hasAndroidT() = Build.VERSION.SDK_INT >= 33 // Android 13, API 33


    /**
     * Forces some Android base classes to be loaded in a new application.
     */
    fun initClasses() {
        // AsyncTask must be loaded first.
        try {
            // Loading by name runs AsyncTask's static initializer on the calling thread; a missing
            // class is ignored.
            Class.forName("android.os.AsyncTask")
        } catch (e: ClassNotFoundException) {
            // Do nothing.
        }
    }
}
