/*
 * Implements a family of two-argument callbacks in one class: the constructor's variantIndex picks
 * which branch invoke runs, and the companion object holds one shared instance for each index in
 * use. Two branches handle feed responses. They take a JSON object and an optional IOException,
 * update static state on DeviceAlertsFeedManager or StrikeTracker, and notify that object's
 * observers. The other branches are small fold, comparison and pairing steps over strings,
 * coroutine context elements and descriptor visibilities. Arguments arrive as Any? and each branch
 * casts them to the types it expects, so wrong argument types fail at the cast.
 */
package app.location.callbacks

import app.weather.StrikeTracker
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.location.DeviceAlertsFeedManager
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.ThreadContextElement

/**
 * Shared two-argument function; [variantIndex] selects which behaviour runs.
 */
class FeedCallbackFunction(
    @JvmField val variantIndex: Int
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Any index with no branch, such as 14 or a negative value, falls to else and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (variantIndex) {
        0 -> {
            Unit
        }
        1 -> {
            // DeviceAlertsFeedManager callback
            DeviceAlertsFeedManager.refreshInProgress = false
            // The in-progress flag is cleared and the last error set before the response is
            // checked, so a failed request (p2 non-null) also ends the refresh and keeps its error.
            DeviceAlertsFeedManager.lastError = (p2 as IOException?)?.localizedMessage

            val response = p1 as JsonObject?
            if (p2 == null && response != null) {
                val locationArray = response.arrayForKey("activeEventLocations")
                val updatedLocationIds = HashSet<String>()

                // A missing activeEventLocations array leaves updatedLocationIds empty, so the
                // stale pass below clears every stored location.
                locationArray?.let { locations ->
                    for (i in 0 until locations.size()) {
                        val obj = locations.objectAtIndex(i) ?: continue
                        val activeEvents = obj.arrayForKey("activeEvents")
                        val locationId = obj.stringForKey("locationId")

                        val list = ArrayList<CustomAlert>()

                        // Entries without a locationId are skipped and so count as stale, while a
                        // location whose events all fail the filter is still stored with an empty
                        // list.
                        locationId?.let {
                            activeEvents?.forEach { jsonElement ->
                                val alertObj = jsonElement.asJsonObjectNullable() ?: return@forEach
                                val alert = CustomAlert(alertObj)
                                alert.eventId = alertObj.stringForKey("id")
                                alert.alertableLocationId = obj.stringForKey("alertableLocationId")

                                // Only event types starting with WEATHEROPS or WDT are kept, and
                                // alerts whose eventType() is null are dropped.
                                alert.eventType()?.let { eventType ->
                                    if (eventType.startsWith("WEATHEROPS") || eventType.startsWith("WDT")) {
                                        list.add(alert)
                                    }
                                }
                            }

                            updatedLocationIds.add(it)
                            DeviceAlertsFeedManager.mLocationAlertsByLocation.put(it, list)
                        }
                    }
                }

                // Remove stale entries
                val currentKeys = HashSet(DeviceAlertsFeedManager.mLocationAlertsByLocation.keys)
                // The keys are copied first so that removing entries does not change the map while
                // its key view is being iterated. For example, stored {A, B} and a response
                // listing only A leave {A}.
                currentKeys.forEach { key ->
                    if (!updatedLocationIds.contains(key)) {
                        DeviceAlertsFeedManager.mLocationAlertsByLocation.remove(key)
                    }
                }

                DeviceAlertsFeedManager.setChanged()
                DeviceAlertsFeedManager.notifyObservers()
            }
            Unit
        }
        2 -> {
            // StrikeTracker callback
            StrikeTracker.hasStrike = false
            StrikeTracker.activeLocation = null

            val response = p1 as JsonObject?
            val newAlerts = LinkedHashMap<String, JsonObject>().apply {
                // On an error, a null response or an unloaded tracker, the alerts are cleared and
                // observers receive the fresh empty map; lastUpdated is not changed.
                if (p2 != null || response == null || !StrikeTracker.loaded) {
                    StrikeTracker.alertsByLocation = emptyMap()
                    StrikeTracker.setChanged()
                    StrikeTracker.notifyObservers(this)
                    return@apply
                }

                // Parse successful response
                val alertsArray: JsonArray? = response.arrayForKey("lightningAlerts")
                alertsArray?.let { array ->
                    for (i in 0 until array.size()) {
                        val alertObj = array.objectAtIndex(i) ?: continue
                        // Alerts without a locationID are dropped, and a repeated locationID keeps
                        // the later alert at the position of the first one.
                        alertObj.stringForKey("locationID")?.let { locationId ->
                            put(locationId, alertObj)
                        }
                    }
                }

                StrikeTracker.alertsByLocation = this
                StrikeTracker.lastUpdated = Date()
                StrikeTracker.setChanged()
                StrikeTracker.notifyObservers(this)
            }
            Unit
        }
        3 -> {
            Unit
        }
        4 -> {
            // The delivered list and error are ignored
            Unit
        }
        5 -> {
            Unit
        }
        6 -> {
            // String concatenation
            val current = p1 as String
            val part = p2.toString()
            // Joins with a comma and a space: "a" and "b" give "a, b", while an empty accumulator
            // gives just "b".
            if (current.isEmpty()) part else "$current, $part"
        }
        7 -> {
            throw p2 as IOException
        }
        8 -> {
            // A null result from compare becomes 0.
            DescriptorVisibilities.compare(p1 as DescriptorVisibility, p2 as DescriptorVisibility) ?: 0
        }
        9 -> pair(p1, p2)
        10 -> pair(p1, p2)
        11 -> {
            val context = p1 as CoroutineContext
            val element = p2 as CoroutineContext.Element
            // Fold step: copyable elements are added as their copyForChild() copy, and other
            // elements are added unchanged.
            when (element) {
                is CopyableThreadContextElement<*> -> {
                    context.plus(element.copyForChild())
                }
                else -> context.plus(element)
            }
        }
        // Once any element has been copyable, the result stays true.
        12 -> {
            ((p1 as Boolean) || (p2 is CopyableThreadContextElement<*>))
        }
        13 -> pair(p1, p2)
        // Returns the first argument and ignores the second.
        15 -> p1
        16 -> p1 == p2
        17 -> {
            // Counts folded elements by adding one per call, whatever the element is.
            val acc = (p1 as Number).toInt()
            acc + 1
        }
        18 -> {
            // Values that are not ThreadContextElement pass the accumulator through unchanged.
            if (p2 !is ThreadContextElement<*>) {
                p1
            } else {
                // The first thread element replaces an accumulator of 0. A later one finds a
                // non-Int accumulator, treats it as 1 and yields 2. For example, 0 then X gives X,
                // then Y gives 2, then Z gives 3.
                val acc = p1 as? Int ?: 1
                if (acc == 0) p2 else acc + 1
            }
        }
        19 -> {
            // Keeps the first thread element found. Once one is held, later ones are ignored, and
            // non-thread values leave the result null.
            val found = p1 as ThreadContextElement<*>?
            found ?: (p2 as? ThreadContextElement<*>)
        }
        else -> Unit
    }

    /**
     * Builds a pair from the two arguments.
     */
    fun pair(first: Any?, second: Any?): Pair<Any?, Any?> {
        return first to second
    }

    /**
     * Shared instances, one for each index in use; no instance is built for index 14.
     */
    companion object {
        @JvmField val ignoreResponse = FeedCallbackFunction(0)
        @JvmField val deviceAlertsResponse = FeedCallbackFunction(1)
        @JvmField val lightningAlertsResponse = FeedCallbackFunction(2)
        @JvmField val ignoreRequestResponse = FeedCallbackFunction(3)
        @JvmField val ignoreListResult = FeedCallbackFunction(4)
        @JvmField val ignoreDataResponse = FeedCallbackFunction(5)
        @JvmField val contextElementJoiner = FeedCallbackFunction(6)
        @JvmField val rethrowFileError = FeedCallbackFunction(7)
        @JvmField val visibilityComparator = FeedCallbackFunction(8)
        @JvmField val pairMaker = FeedCallbackFunction(9)
        @JvmField val entryPairMaker = FeedCallbackFunction(10)
        @JvmField val copyForChildFolder = FeedCallbackFunction(11)
        @JvmField val hasCopyableElement = FeedCallbackFunction(12)
        @JvmField val keyValuePairMaker = FeedCallbackFunction(13)
        @JvmField val keySelector = FeedCallbackFunction(15)
        @JvmField val equalityCheck = FeedCallbackFunction(16)
        @JvmField val elementCounter = FeedCallbackFunction(17)
        @JvmField val threadContextCounter = FeedCallbackFunction(18)
        @JvmField val findOneThreadContext = FeedCallbackFunction(19)
    }
}
