/*
 * A two-argument callback whose untyped arg1 to arg3 mean different things per arity. Arity 0
 * replaces a static location after a create response and reports success to a listener. Arity 1
 * finishes push setup by storing the device id, reading types and creating a push location for
 * each entry of arg2. Arity 2 refreshes ranged locations for the lightning alerts setting.
 * invoke() casts its arguments to JsonObject and IOException before dispatching, even for arity 2,
 * which ignores them, so callers must pass those types or null.
 */
package app.location.callbacks

import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.RangedLocationManager
import java.io.IOException
import app.push.TypesUpdateCallback
import app.settings.LightningAlertsCallback

class MultiModeCallback(
    val arg1: Any?,
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
    val arg2: Any?,
    val arg3: Any?,
) : Function2<Any?, Any?, Unit> {

    fun onCallback(value1: JsonObject?, value2: IOException?) {
        when (arity) {
            0 -> {
                // stringForKey is called on a nullable JsonObject, so a null body yields a null
                // id. Success needs no exception and an id that passes isValid().
                val id = value1.stringForKey("id")
                val success = value2 == null && id.isValid()
                if (success) {
                    // Both arg1 and arg2 must be Location here, or the cast throws.
                    LocationManager.replaceStaticLocation(this.arg1 as Location, this.arg2 as Location)
                }

                // arg3 is an optional listener. The cast is unchecked, so a listener of the wrong
                // function type fails only when it is invoked.
                val listener = this.arg3 as ((Boolean) -> Any)?
                listener?.invoke(success)
            }
            1 -> {
                // On an IO error nothing happens at all; the device id, types and locations are
                // touched only after a clean response.
                if (value2 == null) {
                    (this.arg1 as PushManager).apply {
                        this.deviceId = PushManager.mPushApi.deviceId
                        // arg3 must be a JsonArray, which goes to TypesUpdateCallback with arity
                        // 1.
                        PushManager.mPushApi.readTypes(TypesUpdateCallback(this@MultiModeCallback.arg3 as JsonArray, 1))
                    }

                    val locations = this.arg2 as JsonArray?
                    if (locations != null) {
                        for (index in 0 until locations.size()) {
                            val item = locations[index].asJsonObject
                            val name = item.stringForKey("name")
                            val tileName = item.stringForKey("tileName")
                            // Entries missing either name or tileName are skipped without notice;
                            // the null second argument means no completion callback per location.
                            if (name != null && tileName != null) {
                                PushManager.mPushApi.createLocation(
                                    JsonObject().apply {
                                        addProperty("name", name)
                                        addProperty("tileName", tileName)
                                    },
                                    null,
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Here value1 and value2 are unused; arg1, arg2 and arg3 must be the manager, the
                // check box and the settings fragment.
                val rangedLocationManager = this.arg1 as RangedLocationManager
                rangedLocationManager.refreshRangedLocations(
                    LightningAlertsCallback(
                        0,
                        this.arg2 as TriStateCheckBox,
                        this.arg3 as SettingsFragment,
                    )
                )
            }
        }
    }

    // The path-copy branch that R8 merged in here belonged to the library's file walking; it is cut.
    override operator fun invoke(value1: Any?, value2: Any?) {
        // An arity above 2 matches no branch, so the call silently does nothing.
        when (arity) {
            0, 1, 2 -> onCallback(value1 as JsonObject?, value2 as IOException?)
        }
    }
}
