/*
 * Adapts WxOpsAssetRing to Gson in both directions and offers helpers for single rings and for
 * arrays. Reading calls WxOpsAssetRing.fromJson() without a unit, so the radius is taken as
 * written. Writing emits the values from the ring's accessors. The array helpers build a Gson with
 * this adapter registered and drop entries that fail to parse.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WxOpsAssetRingSerializer(): JsonSerializer<WxOpsAssetRing>, JsonDeserializer<WxOpsAssetRing> {

    /**
     * asJsonObject throws IllegalStateException when the element is not an object, such as an
     * array or a primitive. Catching it here turns that one element into null instead of failing
     * the whole read.
     */
    override fun deserialize(inJson: JsonElement, inType: Type, inContext: JsonDeserializationContext): WxOpsAssetRing? {
        try {
            val obj = inJson.asJsonObject
            return WxOpsAssetRing.fromJson(obj)
        } catch (ex: IllegalStateException) {
            // Any issues with the json will result in this object remaining null.
            return null
        }
    }

    override fun serialize(inObject: WxOpsAssetRing, inType: Type, inContext: JsonSerializationContext): JsonElement {
        // The id and display name are written only when isValid() holds for them. The other fields
        // are always written, as 0 if they were missing when the ring was parsed.
        val aId = inObject.identifier
        val aAlertLocId: Int = inObject.alertableLocationId()
        val aAssetId: Int = inObject.assetId()
        val aDisName: String = inObject.displayName()
        val aRadius: Double = inObject.radiusKm()

        return JsonObject().apply {
            if (aId.isValid()) {
                addProperty("id", aId)
            }
            addProperty(WxOpsAssetRing.KEY_ALERTABLE_LOCID, aAlertLocId)
            addProperty(WxOpsAssetRing.KEY_ASSET_ID, aAssetId)
            if (aDisName.isValid()) {
                addProperty(WxOpsAssetRing.KEY_DISPLAY_NAME, aDisName)
            }
            addProperty(WxOpsAssetRing.KEY_RADIUS, aRadius)
        }
    }

    companion object {

        // region STATIC HELPERS

        fun serializeArray(inArray: List<WxOpsAssetRing>?): JsonArray {
            // A null or empty list returns a new empty JsonArray without building a Gson instance.
            inArray?.let {
                if (it.isNotEmpty()) {
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(WxOpsAssetRing::class.java, WxOpsAssetRingSerializer())
                    val inGson = gsonBuilder.create()
                    // Serializes the list to a string and parses it back to get a JsonArray tree.
                    return JsonParser.parseString(inGson.toJson(it)).asJsonArray
                }
            }
            return JsonArray()
        }

        fun deserializeArray(inArray: JsonArray): List<WxOpsAssetRing> {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(WxOpsAssetRing::class.java, WxOpsAssetRingSerializer())
            val inGson = gsonBuilder.create()
            val itemType = object : TypeToken<ArrayList<WxOpsAssetRing>>() {}.type
            // Entries for which deserialize() returned null arrive as null items and are filtered
            // out. For example, three entries with one invalid yield two rings.
            return inGson.fromJson<List<WxOpsAssetRing?>>(inArray, itemType).filterNotNull()
        }

        fun serialize(inRing: WxOpsAssetRing): JsonObject? =
            GsonHelper.serialize(inRing, WxOpsAssetRing::class.java, WxOpsAssetRingSerializer()).asJsonObjectNullable()

        fun deserialize(inObj: JsonObject): WxOpsAssetRing =
            GsonHelper.deserialize(inObj, WxOpsAssetRing::class.java, WxOpsAssetRingSerializer()) as WxOpsAssetRing

        // endregion
    }
}
