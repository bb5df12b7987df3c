/*
 * Sends Segment screens and tracks with properties that always carry contact_id, company_id and an
 * event name, plus any extra JSON values as strings.
 */
@file:JvmName("SegmentAnalyticsKt")

package com.valteno.android.weatherops.helpers

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.valteno.android.weatherops.authentication.LoginManager

/**
 * Build event for analytics
 */
internal fun buildProperties(event: String, extra: JsonObject?): Properties {
    val userDictionary = LoginManager.userDictionary

    // Both IDs fall back to "0" when there is no user dictionary or the key is missing.
    val userId = userDictionary?.stringForKey("id") ?: "0"
    val companyId = userDictionary?.stringForKey("company_id") ?: "0"
    val properties = Properties()

    properties.put("contact_id", userId)
    properties.put("company_id", companyId)
    properties.put("event", event)

    extra?.let {
        // Extras are added after the fixed keys, so an extra with the same key overwrites them.
        for (entry in it.entrySet()) {
            // Gson's asString throws for objects, arrays and JSON null, so extras must be
            // primitives.
            entry.value.asString?.let { value ->
                properties.put(entry.key, value)
            }
        }
    }
    return properties
}

fun Analytics.weatherOpsScreen(screen: String, properties: JsonObject? = null) =
    screen(screen, buildProperties("SCREEN", properties))

fun Analytics.weatherOpsTrack(track: String, event: String, properties: JsonObject? = null) =
    track(track, buildProperties(event, properties))
