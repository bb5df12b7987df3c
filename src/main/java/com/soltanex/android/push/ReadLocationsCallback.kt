/*
 * Handles the reply to a location-read step. On success it collects each "type" from the reply's
 * eventTypes in lowercase, then calls readLocations with a MultiStepCallback that carries the
 * reply and those types. On error it does nothing.
 */
package com.soltanex.android.push

import app.push.MultiStepCallback
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectValue
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale

internal class ReadLocationsCallback(val manager: PushManager, val eventName: String?) :
    (JsonObject?, IOException?) -> Unit {

    override fun invoke(result: JsonObject?, error: IOException?) {
        if (error == null) {
            var eventTypes: JsonArray? = JsonArray()
            val resultEventTypes = result.arrayForKey("eventTypes")
            resultEventTypes?.forEach {
                // Entries without a "type" string are skipped. For example, [{"type":"Rain"},{}]
                // yields ["rain"].
                it.asJsonObjectValue().stringForKey("type")?.let {
                    eventTypes?.add(it.lowercase(Locale.ROOT))
                }
            }
            // The listener's defaults are used only when the array is missing or empty. If there
            // is no listener, eventTypes becomes null.
            if (resultEventTypes == null || resultEventTypes.size() <= 0) eventTypes =
                PushManager.listener?.defaultAlertTypes()
            PushManager.mPushApi.readLocations(
                MultiStepCallback(
                    manager,
                    eventName,
                    result,
                    eventTypes
                )
            )
        }
    }
}
