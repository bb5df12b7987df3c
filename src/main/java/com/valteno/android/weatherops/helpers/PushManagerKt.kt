/*
 * Adds PushManager shortcuts that remove or add the REAL_TIME_LIGHTNING ranged type and pass the
 * response and IOException to an optional callback.
 */
@file:JvmName("PushManagerKt")

package com.valteno.android.weatherops.helpers

import com.soltanex.android.push.PushManager
import com.google.gson.JsonObject
import java.io.IOException

fun PushManager.disableLightningAlerts(callback: ((JsonObject?, IOException?) -> Unit)? = null) {
    // With a null callback the request still runs, but its result is dropped.
    deleteRangedType("REAL_TIME_LIGHTNING") { response, error -> callback?.invoke(response, error) }
}

fun PushManager.enableLightningAlerts(callback: ((JsonObject?, IOException?) -> Unit)? = null) {
    addRangedType("REAL_TIME_LIGHTNING") { response, error -> callback?.invoke(response, error) }
}
