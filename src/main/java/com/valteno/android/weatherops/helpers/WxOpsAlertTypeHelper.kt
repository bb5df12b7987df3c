/*
 * Reads the bundled json/weatheropsTypes.json asset and extracts alert types from its eventTypes
 * array. The private filter behind both public type lists keeps entries whose metadata premium
 * flag equals the requested value. An entry with no metadata or no flag therefore counts as
 * non-premium, and an entry without a type is dropped. weatherOpsHaloAlertNames builds a
 * type-to-title map from the same array. The asset is read and parsed again on every call, and an
 * unreadable asset yields an empty list or map.
 */
package com.valteno.android.weatherops.helpers

import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectValue
import com.soltanex.android.utils.extensions.booleanValueForKey
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import com.soltanex.android.utils.helpers.FileHelper

class WxOpsAlertTypeHelper {

    private fun alertTypesByPremium(premium: Boolean) : ArrayList<String> {
        val filename = "json/weatheropsTypes.json"
        FileHelper.readAsset(filename)?.let {
            val jTypes = it.toJsonObject()
            val ret = ArrayList<String>()
            jTypes.arrayForKey("eventTypes")?.forEach {element ->
                val self = element.asJsonObjectValue()
                val type = self.stringForKey("type")
                val metadata = self.objectForKey("metadata")
                if ((metadata?.booleanValueForKey("premium") ?: false) == premium) {
                    if (type != null) {
                        ret.add(type)
                    }
                }
            }
            return ret
        }
        return ArrayList()
    }

    fun weatherOpsTypes(): ArrayList<String> {
        return alertTypesByPremium(false)
    }

    fun weatherOpsPremiumTypes(): ArrayList<String> {
        return alertTypesByPremium(true)
    }

    fun weatherOpsHaloAlertNames() = HashMap<String, String>().apply {
        val filename = "json/weatheropsTypes.json"
        FileHelper.readAsset(filename)?.let {
            val jTypes = it.toJsonObject()
            jTypes.arrayForKey("eventTypes")?.forEach {element ->
                val self = element.asJsonObjectValue()
                val title = self.stringForKey("title")
                val type = self.stringForKey("type")
                if (type != null && title != null)
                    // When two entries share a type, the later entry's title replaces the earlier
                    // one.
                    put(type, title)
            }
        }
    }
}
