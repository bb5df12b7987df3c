/*
 * Converts WxOpsCompanyAsset to and from JSON as a Gson adapter. The companion helpers register
 * this adapter for single objects and for arrays. Reading delegates to WxOpsCompanyAsset.fromJson,
 * so invalid assets come back as null, and the array reader drops them. Writing emits the same
 * keys the asset constructor reads, so a serialized asset can be read back.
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
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WxOpsCompanyAssetSerializer : JsonSerializer<WxOpsCompanyAsset>,
        JsonDeserializer<WxOpsCompanyAsset> {

    /**
     * Returns null for null input, for a non-object element (asJsonObject throws
     * IllegalStateException) and for an asset that fails isValid.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(inJson: JsonElement?, inType: Type,
                             inContext: JsonDeserializationContext): WxOpsCompanyAsset? {

        return if (inJson == null) {
            null
        } else {
            try {
                inJson.asJsonObject.let {
                    WxOpsCompanyAsset.fromJson(it)
                }
            } catch (e: IllegalStateException) {
                null
            }
        }
    }

    /**
     * id, display_name and name are written only when isValid accepts them; geom and
     * alertable_locations are the stored raw JSON, copied as parsed.
     */
    override fun serialize(inObject: WxOpsCompanyAsset?, inType: Type,
                           inContext: JsonSerializationContext): JsonElement? {

        return if (inObject == null) {
            null
        } else {
            val id = inObject.identifier
            // This is the name property, which is the display name or an empty string, not
            // displayName() directly.
            val displayName = inObject.name
            val optionalName = inObject.optionalName()

            JsonObject().apply {
                if (id.isValid()) {
                    addProperty("id", id)
                }
                if (displayName.isValid()) {
                    addProperty("display_name", displayName)
                }
                if (optionalName.isValid()) {
                    addProperty("name", optionalName)
                }

                // Add stored geometry
                inObject.geometryJson()?.let { geomJson ->
                    add("geom", geomJson)
                }
                // Add stored rings
                inObject.ringsJson()?.let { ringsJson ->
                    add("alertable_locations", ringsJson)
                }
                // Add the rings' unit as fromJson reads it
                add("distance_unit", JsonObject().apply {
                    // Written as a slug inside a distance_unit object, matching the path the asset
                    // constructor reads.
                    addProperty("slug", inObject.distanceUnit().string)
                })
            }
        }
    }

    companion object {

        /**
         * Runs this adapter through GsonHelper; the safe cast turns any non-asset result into
         * null.
         */
        fun deserialize(inObj: JsonObject?): WxOpsCompanyAsset? {
            return inObj?.let {
                // Deserialization may yield null, for example for an asset without a
                // name or coordinate; null is returned in that case.
                GsonHelper.deserialize(it, WxOpsCompanyAsset::class.java, WxOpsCompanyAssetSerializer()) as? WxOpsCompanyAsset
            }
        }

        /**
         * Null or empty input gives an empty list without creating Gson; elements the adapter
         * turns into null are removed by filterNotNull.
         */
        fun deserializeArray(inAssetArray: JsonArray?): List<WxOpsCompanyAsset> {
            return if (inAssetArray == null || inAssetArray.size() == 0) {
                listOf()
            } else {
                val assets = GsonBuilder()
                        .apply {
                            registerTypeAdapter(WxOpsCompanyAsset::class.java, WxOpsCompanyAssetSerializer())
                        }.create()
                        .fromJson<List<WxOpsCompanyAsset>>(inAssetArray, object : TypeToken<ArrayList<WxOpsCompanyAsset>>() {}.type)

                assets.filterNotNull()
            }
        }

        /**
         * Returns null for a null asset or when the serialized element is not a JSON object.
         */
        fun serialize(inAsset: WxOpsCompanyAsset?): JsonObject? {
            inAsset?.let {
                val element = GsonHelper.serialize(it, WxOpsCompanyAsset::class.java, WxOpsCompanyAssetSerializer())
                return element.asJsonObjectNullable()
            }
            return null
        }

        /**
         * Null and empty lists both give a new empty JsonArray. Otherwise the list is written to a
         * JSON string with this adapter and parsed back into a JsonArray.
         */
        fun serializeArray(inAssetArray: List<WxOpsCompanyAsset>?): JsonArray {
            return inAssetArray?.let {
                if (inAssetArray.isEmpty()) {
                    JsonArray()
                } else {
                    GsonBuilder()
                            .apply {
                                registerTypeAdapter(WxOpsCompanyAsset::class.java, WxOpsCompanyAssetSerializer())
                            }
                            .create()
                            .run {
                                JsonParser().parse(toJson(inAssetArray)).asJsonArray
                            }
                }
            } ?: JsonArray()
        }
    }
}
