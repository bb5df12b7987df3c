/*
 * Base for the WxOps JSON models: stores the "id" string, or the text "null" when it is absent,
 * and exposes it as an integer.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

open class WxOpsResponse(json: JsonObject) {
    val identifier: String = json.stringForKey(KEY_IDENTIFIER) ?: "null"

    companion object {
        const val KEY_IDENTIFIER = "id"
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric identifier, and that includes
     * the "null" fallback.
     */
    fun identifierValue(): Int {
        return Integer.valueOf(identifier)
    }
}
