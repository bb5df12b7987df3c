/*
 * Extension functions that wrap Android system services, package info, vibration, service start,
 * clipboard and notification checks for Context and related receivers. Most functions with a
 * nullable receiver do nothing, or return null, false or true, when the receiver is null. Three of
 * them walk the ContextWrapper chain through baseContext to find an activity or lifecycle owner,
 * and coroutineScope builds on that walk. API-level branches go through PlatformHelper or
 * Build.VERSION, and pick the newer platform call when it is available.
 */
package com.soltanex.android.utils.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.app.ServiceStartNotAllowedException
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.storage.StorageManager
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.PlatformHelper

import java.util.Locale

import kotlinx.coroutines.CoroutineScope

fun Context?.notificationService() = this?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
fun Context?.storageService() = this?.getSystemService(Context.STORAGE_SERVICE) as? StorageManager
fun Context?.vibrationService() = this?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
/**
 * Unlike its neighbours this uses a hard cast, so a service that is not a LayoutInflater throws
 * ClassCastException instead of yielding null.
 */
fun Context?.layoutInflaterService() = this?.let { it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }
fun Context?.showSoftKeyboard() {
    this ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Activity?.hideSoftKeyboard() {
    this ?: return
    // currentFocus is null when no view holds focus, and then nothing is hidden.
    currentFocus?.hideSoftKeyboard()
}

fun Context.appVersionString() : String = try {
    val packageManager: PackageManager? = this.packageManager
    // Falls back to "1.0" both when packageManager is null and when the own package is not found.
    if (packageManager != null) packageManager.getPackageInfo(this.packageName, 0).versionName else "1.0"
}
catch (ex: PackageManager.NameNotFoundException) {
    "1.0"
}

fun Context.appBuildNumber() : Int = try {
    val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
    if (PlatformHelper.hasAndroid9()) {
        // toInt keeps only the low 32 bits of the long code, so any versionCodeMajor stored in the
        // upper half is dropped.
        packageInfo.longVersionCode.toInt()
    } else {
        packageInfo.versionCode
    }
}
catch (ex: NullPointerException){
    0
}
catch (ex: PackageManager.NameNotFoundException){
    0
}

@SuppressLint("MissingPermission", "NewApi")
fun Vibrator?.apiVibrate(durationMillis : Long) {
    this ?: return

    // From Oreo on, a one-shot VibrationEffect at default amplitude is used; older versions take
    // the deprecated duration overload.
    if (PlatformHelper.hasOreo()) {
        vibrate(
            VibrationEffect.createOneShot(
                durationMillis,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }
    else {
        vibrate(durationMillis)
    }
}

@SuppressLint("MissingPermission", "NewApi")
fun Vibrator?.apiVibrate(vibrationPattern: LongArray) {
    this ?: return

    if (PlatformHelper.hasOreo()) {
        // The pattern alternates wait and vibrate times starting with a wait, so [0, 100, 50, 100]
        // buzzes 100 ms, pauses 50 ms and buzzes 100 ms; repeat index -1 plays it once.
        vibrate(
            VibrationEffect.createWaveform(
                vibrationPattern,
                -1
            )
        )
    }
    else {
        vibrate(vibrationPattern, -1)
    }
}

/**
 * safe cast Context to Activity. returns null on fail
 */
fun Context?.activity() : AppCompatActivity? {
    this ?: return null

    var context = this
    // Example: a ContextThemeWrapper around an AppCompatActivity fails the check, then its
    // baseContext is the activity and is returned. The loop ends with null once a context is not a
    // wrapper, as with an application context.
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Context?.fragmentActivity() : FragmentActivity? {
    this ?: return null

    var context = this
    while (context is ContextWrapper) {
        // AppCompatActivity is a FragmentActivity, so this matches every activity the function
        // above matches.
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/** safely get curent activity coroutineScope or null */
fun Activity?.coroutineScope() : CoroutineScope? = this?.lifecycleOwner()?.lifecycleScope

/**
 * safe cast Context to LifecycleOwner. returns null on fail.
 */
fun Context?.lifecycleOwner() : LifecycleOwner? {
    this ?: return null

    var context = this
    while (context is ContextWrapper) {
        // Activities and fragments' hosts from androidx implement LifecycleOwner, so the first
        // such wrapper found in the chain is returned.
        if (context is LifecycleOwner) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun Context.getPackageInfo() : PackageInfo? = try {
    // Tiramisu and later take the PackageInfoFlags overload; a missing package yields null instead
    // of throwing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    }
    else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
    }
}
catch (e: PackageManager.NameNotFoundException) {  null  }

@SuppressLint("NewApi")
fun Context?.apiStartService(serviceIntent: Intent, inForeground: Boolean)
{
    this ?: return

    // in the background on Oreo and later a foreground service is required
    if (inForeground || !PlatformHelper.hasOreo())
        // With inForeground false on Oreo and later, startForegroundService is used, and the
        // started service must then call startForeground promptly.
        startService(serviceIntent)
    else if (PlatformHelper.hasAndroid12()) {
        // Android 12 and later can refuse the start from the background; the exception is only
        // logged, so the service silently does not start.
        try {
            startForegroundService(serviceIntent)
        }
        catch (ex: ServiceStartNotAllowedException) {
            DebugHelper.log("app tries to start a Service when it's not allowed to do so. \n" + ex.message)
        }

    }
    else
        startForegroundService(serviceIntent)
}

@RequiresApi(Build.VERSION_CODES.N)
fun Context.primaryLocale() : Locale {
    val config = resources.configuration
    return if (PlatformHelper.hasNougat()) {
        // Takes the first entry of the configuration's locale list; before Nougat the single
        // legacy locale is read.
        config.locales.get(0)
    } else {
        @Suppress("DEPRECATION")
        config.locale
    }
}

fun Context.appName() : String {
    val applicationInfo = this.applicationInfo
    return this.packageManager.getApplicationLabel(applicationInfo).toString()
}

fun Context?.clipboardService() = this?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
fun Context?.activityService() = this?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
fun Context?.hasGps() = this?.let { it.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) } ?: false

fun ClipboardManager?.addText(userLabel: String?, text: String?) {
    this ?: return
    // Replaces whatever primary clip was there; null label or text is passed through unchanged.
    setPrimaryClip(ClipData.newPlainText(userLabel, text))
}

@SuppressLint("NewApi")
fun Service?.createNotificationChannel(channelId: String, channelName: String) {
    // Notification channels only exist from Oreo on, so earlier versions return without action.
    if (!PlatformHelper.hasOreo())
        return

    // A null Service makes notificationService return null, so no channel is created.
    notificationService()?.createNotificationChannel(
        NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
    )
}

@SuppressLint("NewApi")
fun NotificationManager?.areNotificationsEnabledForApp() : Boolean
{
    this ?: return true

    val platform = PlatformHelper
    val hasNotificationSupport  = platform.hasNougat() // we check notification on android 7 and later versions only!
    val hasDndSupport           = platform.hasMarshmellow()

    // Below Marshmallow no check is made at all and true is returned.
    if (!hasDndSupport)
        return true

    var notificationsEnabled = true
    // On Marshmallow alone the per-app setting is not read, so notificationsEnabled stays true.
    if (hasNotificationSupport)
        notificationsEnabled = areNotificationsEnabled()

    val currentInterruptionFilter =
        if (hasDndSupport) this.currentInterruptionFilter else NotificationManager.INTERRUPTION_FILTER_ALL

     // Only the "all" and "priority" filters count as allowed; with Do Not Disturb on "alarms" or
     // "none", the result is false even when app notifications are on.
     val isNotificationsDemissingAllowed = when (currentInterruptionFilter) {
        NotificationManager.INTERRUPTION_FILTER_ALL,
        NotificationManager.INTERRUPTION_FILTER_PRIORITY -> true
        else -> false
     }

    return notificationsEnabled && isNotificationsDemissingAllowed
}

fun Context?.managePlayStoreSubscription(sku: String) {
    this ?: return

    try {
        // sku and package name are inserted into the query without URL encoding.
        val finalUrl = "https://play.google.com/store/account/subscriptions?sku=$sku&package=${PlatformHelper.packageName}"

        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
    } catch (e: ActivityNotFoundException) {
        // When no app can open the link, the exception is printed and nothing else happens.
        e.printStackTrace()
    }
}
