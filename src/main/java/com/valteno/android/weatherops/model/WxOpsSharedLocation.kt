/*
 * Wraps a shared-location JSON object: it caches the name and takes the identifier used in
 * description from WxOpsResponse.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import java.util.Locale

class WxOpsSharedLocation(inAssetJson: JsonObject) : WxOpsResponse(inAssetJson) {

    companion object

    private val name: String? = inAssetJson.stringForKey("name")

    fun description(): String? {
        // Name "Yard" and id "12" give "Yard (ID 12)"; a missing name prints as "null".
        return String.format(Locale.getDefault(), "%s (ID %s)", name, identifier)
    }

    fun name(): String? {
        return name
    }
}
