/*
 * Plugs ForecastAsset.fromJson into Gson as a deserializer, so null input or a non-object element
 * yields null instead of an exception.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ForecastAssetSerializer : JsonDeserializer<ForecastAsset> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ForecastAsset? {
        if (json == null) { return null }
        return try {
            ForecastAsset.fromJson(json.asJsonObject)
        } catch (exp: IllegalStateException) {
            null
        }
    }
}
