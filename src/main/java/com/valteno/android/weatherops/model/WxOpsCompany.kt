/*
 * Wraps a company JSON object: the whole object goes to WxOpsResponse, while the display name and
 * metwatch flag are read once at construction and exposed read-only through name() and metwatch(),
 * both of which may be null.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.booleanValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

class WxOpsCompany(inCompanyJson: JsonObject) : WxOpsResponse(inCompanyJson) {

    private val displayName: String? =
            inCompanyJson.stringForKey(JSON_DISPLAY_NAME)

    private val metWatch: Boolean? =
            inCompanyJson.booleanValueForKey(JSON_METWATCH)

    fun name() : String? =
            displayName

    fun metwatch() : Boolean? =
            metWatch


    companion object {

        private const val JSON_DISPLAY_NAME = "display_name"
        private const val JSON_METWATCH = "metwatch"
    }
}
