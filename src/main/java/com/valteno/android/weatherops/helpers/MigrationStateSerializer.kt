/*
 * Gson adapter that turns a MigrationState into a JsonObject and back. serialize writes the four
 * fields under MigrationState's key constants, and deserialize hands the object to createFromJson,
 * which reads those same keys, so a round trip keeps every field. The companion helpers run this
 * adapter through GsonHelper for callers that just want a JsonObject or a MigrationState.
 */
package com.valteno.android.weatherops.helpers

import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MigrationStateSerializer : JsonSerializer<MigrationState>, JsonDeserializer<MigrationState?> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        inJson: JsonElement,
        inType: Type,
        inContext: JsonDeserializationContext
    ): MigrationState? {
        // An IllegalStateException raised while reading the element yields null instead of
        // propagating out of Gson.
        return try {
            val obj = inJson.asJsonObjectNullable()
            MigrationState.createFromJson(obj)
        } catch (e: IllegalStateException) {
            null
        }
    }

    override fun serialize(
        inObject: MigrationState,
        inType: Type,
        inContext: JsonSerializationContext
    ): JsonElement {
        val assetsToAdd = inObject.assetsToAdd
        val locationsToDelete = inObject.locationsToDelete
        val lightningRingsToAdd = inObject.lightningRingsToAdd
        val needsToDisableLegacyLightning = inObject.needsToDisableLegacyLightning

        val jsonObj = JsonObject()

        jsonObj.add(MigrationState.JSON_ASSETS, GsonHelper.arrayListToJson(assetsToAdd))
        jsonObj.add(MigrationState.JSON_LOCATIONS, GsonHelper.arrayListToJson(locationsToDelete))
        // The rings object is stored as-is under its key, not re-encoded.
        jsonObj.add(MigrationState.JSON_RINGS, lightningRingsToAdd)
        jsonObj.addProperty(MigrationState.JSON_LEGACY_LIGHTNING, needsToDisableLegacyLightning)

        return jsonObj
    }

    companion object {

            /**
             * Returns null if the serialized result cannot be read as a JsonObject.
             */
            fun serialize(inLocation: MigrationState): JsonObject? {
                val result = GsonHelper.serialize(
                    inLocation, MigrationState::class.java,
                    MigrationStateSerializer()
                )
                return result.asJsonObjectNullable()
            }

            fun deserialize(inLocationObj: JsonObject): MigrationState? {
                // When the deserializer returns null, null is returned.
                return GsonHelper.deserialize(
                    inLocationObj, MigrationState::class.java,
                    MigrationStateSerializer()
                ) as? MigrationState
            }
    }
}
