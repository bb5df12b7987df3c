/*
 * Holds the active alerts and point lightning events for ranged locations, keyed by location id as
 * a string, and throttles reloading them. refresh issues a read through PushManager with a fixed
 * field list, passing this feed to RangedEventsLoadCallback, and marks loading so overlapping
 * calls are ignored. The state fields are public vars, so code holding the feed can replace the
 * maps and move lastUpdated. invalidate resets both loading and lastUpdated, so the next refresh
 * issues a request. parseEvents and parsePointInstanceEvents turn one location's JSON object into
 * list entries.
 */
package com.valteno.android.weatherops.feeds

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlertSerializer
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.ActiveLightning
import java.util.Calendar

import app.feed.RangedEventsLoadCallback

class RangedLocationEventFeed {
    /**
     * Set to true as soon as a read is issued; while it is set, refresh does nothing.
     */
    var loading: Boolean = false
    /**
     * Starting at the distant past means the first refresh is never held back by the 30-second
     * window.
     */
    var lastUpdated: Date = Date.distantPast()
    var activeEvents: HashMap<String, List<CustomAlert>> = HashMap()
    var activePointEvents: HashMap<String, List<ActiveLightning>> = HashMap()

    fun events(locationId: String): List<CustomAlert> {
        // An id with no entry yields an empty list instead of null.
        return activeEvents[locationId] ?: emptyList()
    }

    fun pointEvents(locationId: String): List<ActiveLightning> {
        return activePointEvents[locationId] ?: emptyList()
    }

    fun invalidate() {
        this.lastUpdated = Date.distantPast()
        this.loading = false
    }

    fun refresh() {
        // Example: with lastUpdated at t=0s, a call at t=20s gives an offset of t=-10s and is
        // skipped, while a call at t=30s gives t=0s and loads.
        val offsetDate : Date = Date.offsetDate(Date(), Calendar.SECOND, -30)
        if(!loading && (this.lastUpdated <= offsetDate)) {
            val fields = GsonHelper.arrayListToJson(listOf("title", "expireTime", "id", "eventType", "eventData", "eventKey", "text"))
            loading = true
            // Read the ranged event list
            PushManager.readRangedLocationActiveEventsFields(fields, RangedEventsLoadCallback(this))
        }

    }

    // Alerts of one location object, each tagged with the location's id
    internal fun parseEvents(json: JsonObject): List<CustomAlert> {
        // A missing activeEvents array or a missing integer id returns an empty list instead of
        // untagged alerts.
        val events = json.arrayForKey("activeEvents") ?: return emptyList()
        val locationId = json.integerForKey("id") ?: return emptyList()
        val alerts = CustomAlertSerializer.deserializeArray(events)
        for (alert in alerts) {
            // The id is stored as a string, which is the same key type that the activeEvents map
            // uses.
            alert.alertableLocationId = locationId.toString()
        }
        return alerts
    }

    internal fun parsePointInstanceEvents(json: JsonObject, locationId: Int, date: Date): List<ActiveLightning> {
        val events = json.arrayForKey("activePointInstanceEvents") ?: return emptyList()
        // Elements that are not JSON objects, or for which createFromJson yields null, are
        // dropped.
        return events.mapNotNull { element ->
            element.asJsonObjectNullable()?.let { ActiveLightning.createFromJson(it, locationId, date) }
        }
    }
}
