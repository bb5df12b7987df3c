/*
 * Converts RangedLocation to and from Gson JSON, both for the manager's stored copy and for server
 * responses. The instance methods form the Gson adapter. Serialize writes seven fixed property
 * names. Deserialize hands the object to RangedLocation.createFromJson and yields null for a
 * malformed element. The companion helpers register this adapter with a new Gson on each call, and
 * the reading helpers drop null and invalid entries, so one bad element removes only itself.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.asJsonObjectNullable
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

class RangedLocationSerializer : JsonSerializer<RangedLocation>, JsonDeserializer<RangedLocation>
{
	override fun deserialize(inJson: JsonElement, inType: Type, inContext: JsonDeserializationContext): RangedLocation? =
        try
        {
            RangedLocation.createFromJson(inJson.asJsonObjectNullable())
        }
        catch (ignored: IllegalStateException)
        {
            // This should only be thrown from Gson in the case that JsonElement, JsonObject, and JsonArray
			// get mixed up due to bad/corrupted/poorly formatted data.
			// Catch it so just the one invalid object doesn't completely fail the array
            null
        }

    override fun serialize(inObject: RangedLocation, inType: Type, inContext: JsonSerializationContext): JsonElement
	{
		val name = inObject.name
		val allClearTimeout = inObject.allClearTimeout
		val radius = inObject.radius
		// The "location" key carries the field that the manager matches against "Current
		// Location".
		val district = inObject.location
		val eventTypes = GsonHelper.arrayListToJson(inObject.eventTypes)

		val rangedLocationId = inObject.locationID
		val rangeId = inObject.id

		return JsonObject().apply {
			addProperty("name", name)
			addProperty("allClearTimeout", allClearTimeout)
			addProperty("radius", radius)
			addProperty("location", district)
			addProperty("locationID", rangedLocationId)
			addProperty("id", rangeId)
			add("eventTypes", eventTypes)
		}
	}

	companion object
	{
		fun deserialize(inLocationObj: JsonObject): RangedLocation?
		{
			// Returns null both when Gson yields nothing of type RangedLocation and when the
			// result fails isValid.
			val location = GsonHelper.deserialize(inLocationObj, RangedLocation::class.java, RangedLocationSerializer()) as? RangedLocation ?: return null
			return if (!location.isValid()) null else location
		}

		fun deserializeArray(inLocationArray: JsonArray?): List<RangedLocation>
		{
			// A null or empty array gives an empty list without building a Gson instance.
			return if (inLocationArray == null || inLocationArray.size() == 0)
				listOf()
			else
			{
				val gson = GsonBuilder().run {
					registerTypeAdapter(RangedLocation::class.java, RangedLocationSerializer())
					create()
				}

				// The TypeToken keeps the element type, so Gson runs the registered adapter on
				// every array element.
				val type = object : TypeToken<ArrayList<RangedLocation>?>() {}.type
				val allRangedLocations = gson.fromJson<ArrayList<RangedLocation>>(inLocationArray, type)

				// filterNotNull removes the nulls the adapter returns for malformed elements. For
				// example, three elements with one malformed and one invalid give a one-item list.
				allRangedLocations.filterNotNull().filter { rangedLocation -> rangedLocation.isValid() }
			}
		}

		fun serialize(inLocation: RangedLocation): JsonObject?
		{
			return GsonHelper.serialize(inLocation, RangedLocation::class.java, RangedLocationSerializer()).asJsonObjectNullable()
		}

		fun serializeArray(inLocationArray: List<RangedLocation>?): JsonArray
		{
			// A null or empty list gives an empty JsonArray, which the manager stores as "[]".
			return if (inLocationArray == null || inLocationArray.isEmpty())
				JsonArray()
			else
			{
				val gson = GsonBuilder().run {
					registerTypeAdapter(RangedLocation::class.java, RangedLocationSerializer())
					create()
				}

				// The list is written to a JSON string and parsed back to get a JsonArray.
				JsonParser.parseString(gson.toJson(inLocationArray)).asJsonArray
			}
		}
	}
}
