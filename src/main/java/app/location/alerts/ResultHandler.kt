/*
 * Adapts one two-argument callback shape to several unrelated completions, with kind choosing the
 * behaviour and target and argument holding collaborators whose types depend on kind. Kinds 0, 1
 * and 3 go to onResult, which for 0 finishes loading an Alert's text, for 1 checks the push
 * location quota before creating a location, and for 3 forwards to a ranged-location callback.
 * Kind 2 refreshes the settings screen's lightning state, kind 4 stores a coroutine context
 * element into an array, and any other kind compares two declaration descriptors. Pairing a kind
 * with the wrong target or argument types throws a ClassCastException at the cast.
 */
package app.location.alerts

import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.RangedLocation
import com.valteno.android.weatherops.managers.RangedLocationManager
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

// Two-argument callback whose behaviour is selected by kind.
class ResultHandler(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                return this.onResult(p1 as JsonObject?, p2 as IOException?)
            }
            1 -> {
                return this.onResult(p1 as JsonObject?, p2 as IOException?)
            }
            2 -> {
                return this.onAreaAlertsCompletion(p1 as List<*>)
            }
            3 -> {
                // Kind 3 takes the else branch of onResult.
                return this.onResult(p1 as JsonObject?, p2 as IOException?)
            }
            4 -> {
                return this.invoke(p1 as Unit, p2 as CoroutineContext.Element)
            }
            else -> {
                this.invoke(p1 as DeclarationDescriptor?, p2 as DeclarationDescriptor?)
            }
        }
    }

    fun onResult(result: JsonObject?, error: IOException?) {
        when (kind) {
            0 -> {
                // A missing body or any error sets the same placeholder for both the full and the
                // speakable text, so the alert still has something to show.
                if (result == null || error != null) {
                    target as Alert
                    target.mFullText = "Unable to load alert text."
                    target.mSpeakableText = "Unable to load alert text."
                } else {
                    target as Alert
                    target.completeLoadDetails(result, error)
                }

                // Runs on both paths, so the detail text mirrors whichever full text was set and
                // loading is cleared before the callback gets the alert.
                target.mDetailText = target.mFullText
                target.mLoadingDetails = false
                (argument as ((Alert) -> Unit)?)?.invoke(target)
            }
            1 -> {
                // An error goes straight to the caller with the original result, skipping the
                // quota check.
                if (error != null) {
                    (argument as ((JsonObject?, IOException?) -> Unit)?)?.invoke(result, error)
                    return
                }
                val maxLocations: Int = PushManager.maxLocations
                val currentLocations: JsonArray? = result.arrayForKey("locations")

                // If there is room
                if (currentLocations != null && currentLocations.size() < maxLocations) {
                    target as JsonObject
                    PushManager.mPushApi.createLocation(target, argument as ((JsonObject?, IOException?) -> Unit)?)
                } else {
                    // Report over-quota error
                    (argument as ((JsonObject?, IOException?) -> Unit)?)?.invoke(result, IOException("Location quota exceeded."))
                }
            }
            else -> {
                (target as (RangedLocation?, IOException?) -> Unit).invoke(argument as RangedLocation?, error)
            }
        }
    }

    /**
     * The alerts list is not read; the fragment takes the manager's lighting-alerts flag and then
     * redraws with its own binding.
     */
    private fun onAreaAlertsCompletion(alerts: List<*>) {
        val fragment = target as SettingsFragment
        fragment.lightningEnabled = (argument as RangedLocationManager).lightingAlertsEnabled

        fragment.onLightningAlertsCompletion(fragment.lightningBinding)
    }

    operator fun invoke(
        descriptor: DeclarationDescriptor?,
        otherDescriptor: DeclarationDescriptor?
    ): Boolean {
        // True only when both descriptors equal the pair captured in target and argument.
        return descriptor == target && otherDescriptor == argument
    }

    operator fun invoke(unit: Unit, element: CoroutineContext.Element) {
        target as Array<CoroutineContext>
        argument as Ref.IntRef
        // Writes at the counter's current index and then advances it, so repeated calls fill the
        // array in order: with element 2 the value lands in slot 2 and the counter becomes 3.
        target.set(argument.element++, element)
    }
}
