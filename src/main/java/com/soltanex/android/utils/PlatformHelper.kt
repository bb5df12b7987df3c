/*
 * Gathers app and device facts in one place: the package name, build number, app name and version,
 * device name, and OS version checks. App values are read lazily from ResourceHelper.appContext on
 * first access and then cached. The first read must therefore happen after the context is
 * available, or null (0 for the build number) stays for the life of the process. The version
 * checks compare Build.VERSION.SDK_INT, and several simply return true because the minimum SDK
 * already guarantees them.
 */
package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.provider.Settings
import com.soltanex.android.utils.extensions.appBuildNumber
import com.soltanex.android.utils.extensions.appName
import com.soltanex.android.utils.extensions.appVersionString

@SuppressLint("ObsoleteSdkInt")
object PlatformHelper {

    /**
     * N is API 24, so this is true from API 25 onward.
     */
    private val aboveNougat = Build.VERSION.SDK_INT > Build.VERSION_CODES.N
    private val applicationLazy = lazy { ResourceHelper.appContext() as? Application }
    private val packageNameLazy = lazy { ResourceHelper.appContext()?.packageName }
    private val buildNumberLazy = lazy { ResourceHelper.appContext()?.let { it.appBuildNumber() } ?: 0 }
    private val appNameLazy = lazy { ResourceHelper.appContext()?.let { it.appName() } }
    private val appVersionLazy = lazy { ResourceHelper.appContext()?.let { it.appVersionString() } }
    val systemVersionString = Build.VERSION.RELEASE
    val apiVersion = Build.VERSION.SDK_INT
    private val deviceNameLazy = lazy {
        // Fallback order is the Bluetooth adapter name, then the secure and system bluetooth_name
        // settings, then the system device_name setting; each later step runs only while the name
        // is still null or blank.
        var deviceName = BluetoothAdapter.getDefaultAdapter()?.name
        if (deviceName.isNullOrBlank()) {
            ResourceHelper.appContext()?.contentResolver?.let {
                deviceName = Settings.Secure.getString(it, SETTINGS_BLUETOOTH_NAME)
                if (deviceName.isNullOrBlank()) {
                    deviceName = Settings.System.getString(it, SETTINGS_BLUETOOTH_NAME)
                }
                if (deviceName.isNullOrBlank()) {
                    deviceName = Settings.System.getString(it, SETTINGS_DEVICE_NAME)
                }
            }
        }

        // Build.MODEL replaces only a null name; a blank name from the last lookup is returned as
        // it is.
        deviceName ?: Build.MODEL
    }

    val application
        get() = applicationLazy.value
    val packageName
        get() = packageNameLazy.value
    val buildNumber
        get() = buildNumberLazy.value
    val appName: String?
        get() = appNameLazy.value
    val appVersionString: String?
        get() = appVersionLazy.value
    val deviceName
        get() = deviceNameLazy.value

    fun googlePlayUrl() = String.format("https://play.google.com/store/apps/details?id=%s", packageName)

    val isAndroidWear1 = false
    /**
     * This depends on API level alone, so it is true on any device above API 24, whether or not it
     * is a watch.
     */
    val isAndroidWear2 = aboveNougat

    fun hasAndroid10() = hasAndroidQ()

    fun hasAndroid9() = hasAndroidP()

    fun hasAndroidP() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun hasAndroidQ() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun hasOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun hasNougat() = true //just use minSdk

    fun hasMarshmellow() = true //just use minSdk

    fun hasLollipop() = true //just use minSdk

    fun hasLollipopMR1() = true //just use minSdk

    fun hasKitKat() = true //just use minSdk

    fun hasJellyBeanMR2() = true //just use minSdk

    fun hasJellyBeanMR1() = true //just use minSdk

    private const val SETTINGS_DEVICE_NAME = "device_name"
    private const val SETTINGS_BLUETOOTH_NAME = "bluetooth_name"

    // Forces the AsyncTask class to be loaded on the calling thread.
    fun initClasses() {
        try { Class.forName("android.os.AsyncTask") } catch (ignored: ClassNotFoundException) {}
    }

}
