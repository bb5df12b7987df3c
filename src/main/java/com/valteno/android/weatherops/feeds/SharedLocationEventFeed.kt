/*
 * Holds the active alerts and point lightning events for shared locations, keyed by location id as
 * a string, and throttles reloading them. refresh issues a read through PushManager with a fixed
 * field list, passing this feed to SharedEventsLoadCallback, and sets loading so that repeated
 * calls are ignored. The state fields are public vars, so code holding the feed can replace the
 * maps or move lastUpdated. invalidate clears loading and pushes lastUpdated to the distant past,
 * so the next refresh issues a request. events and pointEvents merge entries across several
 * locations, and the parse methods convert one location's JSON object.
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

import app.feed.SharedEventsLoadCallback

class SharedLocationEventFeed {
    /**
     * Set to true once a read is issued; refresh is a no-op until it is cleared.
     */
    var loading: Boolean = false
    /**
     * The distant-past start lets the first refresh pass the 30-second check.
     */
    var lastUpdated: Date = Date.distantPast()
    var activeEvents: HashMap<String, List<CustomAlert>> = HashMap()
    var activePointEvents: HashMap<String, List<ActiveLightning>> = HashMap()

    fun events(locations: List<Int>): List<CustomAlert> {
        // Integer ids are turned into strings because both maps are keyed by strings.
        val locationIds = locations.map { it.toString() }
        var returnEvents: List<CustomAlert> = emptyList()
        for(locationId in locationIds) {
            val locationAlerts : List<CustomAlert> = this.activeEvents[locationId] ?: emptyList()
            // Lists are concatenated in the order the ids are given. For example, ids [3, 7, 3]
            // yield the alerts of 3, then those of 7, then those of 3 again. An empty input or
            // unknown ids contribute nothing.
            returnEvents += locationAlerts
        }
        return returnEvents
    }

    fun pointEvents(locations: List<Int>): List<ActiveLightning> {
        val locationIds = locations.map { it.toString() }
        var returnEvents: List<ActiveLightning> = emptyList()
        for(locationId in locationIds) {
            val locationAlerts : List<ActiveLightning> = this.activePointEvents[locationId] ?: emptyList()
            // Same merge as events: duplicate ids repeat their entries, and ids missing from the
            // map add nothing.
            returnEvents += locationAlerts
        }
        return returnEvents
    }

    fun invalidate() {
        this.lastUpdated = Date.distantPast()
        this.loading = false
    }

    fun refresh() {
        // Example: with lastUpdated at t=0s, a call at t=25s gives an offset of t=-5s and is
        // skipped, while a call at t=30s gives t=0s and loads.
        val offsetDate : Date = Date.offsetDate(Date(), Calendar.SECOND, -30)
        if(!loading && (this.lastUpdated <= offsetDate)) {
            val fields = GsonHelper.arrayListToJson(listOf("title", "expireTime", "id", "eventType", "eventData", "eventKey", "text"))
            loading = true
            // Read the shared event list
            PushManager.readSharedLocationActiveEventsFields(fields, SharedEventsLoadCallback(this))
        }

    }

    // Alerts of one location object, each tagged with the location's id
    internal fun parseEvents(json: JsonObject): List<CustomAlert> {
        // Without an activeEvents array or an integer id, nothing is returned, so no alert is left
        // without a location.
        val events = json.arrayForKey("activeEvents") ?: return emptyList()
        val locationId = json.integerForKey("id") ?: return emptyList()
        val alerts = CustomAlertSerializer.deserializeArray(events)
        for (alert in alerts) {
            // Each alert is tagged with the string form of the id, which matches the key type of
            // activeEvents.
            alert.alertableLocationId = locationId.toString()
        }
        return alerts
    }

    internal fun parsePointInstanceEvents(json: JsonObject, locationId: Int, date: Date): List<ActiveLightning> {
        val events = json.arrayForKey("activePointInstanceEvents") ?: return emptyList()
        // Entries that are not JSON objects, or that createFromJson returns null for, are left
        // out.
        return events.mapNotNull { element ->
            element.asJsonObjectNullable()?.let { ActiveLightning.createFromJson(it, locationId, date) }
        }
    }
}
