/*
 * A zero-argument provider whose arity field picks what invoke() builds. The choices are an HTTP
 * client, location requests, a marker icon, a date formatter, main-thread handlers, a
 * single-thread executor, app metadata read through ResourceHelper's context, a preset range
 * setting, and a few fixed or failing results. The companion object holds one named instance per
 * arity from 0 to 18, so callers can pass for example LOW_POWER_REQUEST wherever a Function0 is
 * expected. The factory keeps no state besides arity, so each call to invoke() repeats the work of
 * its branch.
 */
package app.location.callbacks

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.maps.lightning.LightningMarker
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.utils.extensions.appBuildNumber
import com.soltanex.android.utils.extensions.appName
import com.soltanex.android.utils.extensions.appVersionString
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.gson.JsonArray
import com.valteno.android.weatherops.model.RangeSetting
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.debug.internal.DebugProbesImpl
import kotlinx.serialization.SerializationException

class DependencyFactory(
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
) : Function0<Any?> {

    /**
     * Arity 1 gives priority 104 with the long interval. Every other arity, which through invoke()
     * can only be 2, gives priority 100 with the short interval.
     */
    fun createLocationRequest(): LocationRequest {
        return when (arity) {
            1 -> LocationRequest.create().apply {
                setPriority(104)
                setInterval(LocationManager.longIntervalMillis)
            }
            else -> LocationRequest.create().apply {
                setPriority(100)
                setInterval(LocationManager.shortIntervalMillis)
            }
        }
    }

    /**
     * Both branches build a new Handler on the main looper, so MAIN_HANDLER and MAIN_HANDLER_ALT
     * yield equivalent handlers.
     */
    fun createMainHandler(): Handler {
        return when (arity) {
            5 -> Handler(Looper.getMainLooper())
            else -> Handler(Looper.getMainLooper())
        }
    }

    /**
     * Arity 8 gives the app name, 9 the version string, and anything else (12 via invoke) the
     * package name. All three return null when ResourceHelper has no app context.
     */
    fun getPackageInfo(): String? {
        return when (arity) {
            8 -> ResourceHelper.appContext()?.appName()
            9 -> ResourceHelper.appContext()?.appVersionString()
            else -> ResourceHelper.appContext()?.packageName
        }
    }

    /**
     * The result type is Any?, so callers must cast to what their arity builds. Any arity other
     * than 0 to 17 throws SerializationException.
     */
    override operator fun invoke() = when (arity) {
        0 -> HttpHelper.buildClient(HttpHelper.userAgent())
        1, 2 -> createLocationRequest()
        3 -> BitmapDescriptorFactory.fromResource(LightningMarker.strikeIconResId)
        4 -> DateFormatter("M/d/yy, h:mm a", Locale.getDefault())
        5, 6 -> createMainHandler()
        7 -> Executors.newSingleThreadExecutor()
        8, 9, 12 -> getPackageInfo()
        // This is a safe cast, so the result is null when there is no context or the context is
        // not an Application.
        10 -> ResourceHelper.appContext() as? Application
        // Falls back to 0 when there is no app context or the build number comes back null.
        11 -> ResourceHelper.appContext()?.appBuildNumber() ?: 0
        13 -> RangeSetting(
            "8 miles",
            12.87f,
            30,
            JsonArray().apply {
                add("REAL_TIME_LIGHTNING")
            },
        )
        // Keys each CharDirectionality by its value; if two shared a value, associateBy would keep
        // the later one.
        14 -> CharDirectionality.values().associateBy { it.value }
        15 -> Unit
        16 -> DebugProbesImpl.j.runWeakRefQueueCleaningLoopUntilInterrupted()
        17 -> null
        else -> throw SerializationException("It is not possible to retrieve an array serializer using KClass alone, use KType instead or ArraySerializer factory")
    }

    /**
     * Each name matches the branch its arity selects in invoke(); APP_NAME, APP_VERSION and
     * PACKAGE_NAME all route through getPackageInfo.
     */
    companion object {
        val HTTP_CLIENT = DependencyFactory(0)
        val LOW_POWER_REQUEST = DependencyFactory(1)
        val HIGH_ACCURACY_REQUEST = DependencyFactory(2)
        val LIGHTNING_MARKER_DESCRIPTOR = DependencyFactory(3)
        val DATE_FORMATTER = DependencyFactory(4)
        val MAIN_HANDLER = DependencyFactory(5)
        val MAIN_HANDLER_ALT = DependencyFactory(6)
        val EXECUTOR = DependencyFactory(7)
        val APP_NAME = DependencyFactory(8)
        val APP_VERSION = DependencyFactory(9)
        val APPLICATION = DependencyFactory(10)
        val BUILD_NUMBER = DependencyFactory(11)
        val PACKAGE_NAME = DependencyFactory(12)
        val RANGE_SETTING = DependencyFactory(13)
        val CHAR_DIRECTIONALITY_MAP = DependencyFactory(14)
        val NO_OP = DependencyFactory(15)
        val DEBUG_PROBES_CLEANER = DependencyFactory(16)
        val NULL_VALUE = DependencyFactory(17)
        val UNSUPPORTED_SERIALIZER = DependencyFactory(18)
    }
}
