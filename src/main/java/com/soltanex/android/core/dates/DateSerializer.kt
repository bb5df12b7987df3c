/*
 * Converts the app's Date type to and from a flat Gson object of timezone ID plus calendar fields,
 * acting as the Gson adapter in both directions. Serialization reads the fields from the Date's
 * GregorianCalendar, and deserialization hands the whole object to a Date constructor. The
 * companion wraps single values, arrays and strings, and registers a new DateSerializer on each
 * call so every path uses the same field layout.
 */
package com.soltanex.android.core.dates

import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.toJsonObjectNullable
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
import java.util.Calendar
import java.util.GregorianCalendar

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {
   @Throws(JsonParseException::class)
   override fun deserialize(inJson: JsonElement, inType: java.lang.reflect.Type, inContext: JsonDeserializationContext): Date? {
      // asJsonObject throws IllegalStateException when the element is not a JSON object, such as a
      // bare string or number; that exception, or the same one from the Date constructor, gives
      // null instead of failing the parse.
      val date: Date? = try {
         Date(inJson.asJsonObject)
      } catch (e: IllegalStateException) {
         null
      }

      return date
   }

   override fun serialize(inObject: Date, inType: java.lang.reflect.Type, inContext: JsonSerializationContext): JsonElement {
      val tz: String;
      val year: Int;
      val month: Int;
      val day: Int;
      val hour: Int;
      val minute: Int;
      val second: Int;

      val cal: GregorianCalendar = inObject.calendar();
      tz = cal.timeZone.id;
      year = cal.get(Calendar.YEAR);
      // Calendar.MONTH is zero-based, so a March date is written as month 2, and readers must keep
      // that offset.
      month = cal.get(Calendar.MONTH);
      day = cal.get(Calendar.DAY_OF_MONTH);
      // HOUR_OF_DAY is the 24-hour value from 0 to 23, so no AM/PM field is needed.
      hour = cal.get(Calendar.HOUR_OF_DAY);
      minute = cal.get(Calendar.MINUTE);
      second = cal.get(Calendar.SECOND);

      val json: JsonObject = JsonObject();
      json.addProperty("timezone", tz);
      json.addProperty("year", year);
      json.addProperty("month", month);
      json.addProperty("day", day);
      json.addProperty("hour", hour);
      json.addProperty("minute", minute);
      json.addProperty("second", second);
      return json;
   }

   companion object {
      fun deserialize(inDateObj: JsonObject?): Date? {
         return if (inDateObj == null) null else GsonHelper.deserialize(inDateObj, Date::class.java, DateSerializer()) as Date?;
      }

      fun deserializeArray(inDateArray: JsonArray): List<Date?>? {
         val builder = GsonBuilder()
         builder.registerTypeAdapter(Date::class.java, DateSerializer())
         // The anonymous TypeToken keeps the ArrayList<Date> element type through erasure, so Gson
         // sends each element through the registered adapter.
         return builder.create().fromJson<ArrayList<Date>>(inDateArray, object : TypeToken<ArrayList<Date>>() {}.type)
      }

      fun deserializeFromString(inDateJson: String): Date? {
         val obj: JsonObject? = inDateJson.toJsonObjectNullable()
         return deserialize(obj)
      }

      fun serialize(inDate: Date?): JsonObject? {
         return if (inDate == null) null else GsonHelper.serialize(inDate, Date::class.java, DateSerializer()).asJsonObjectNullable()
      }

      fun serializeArray(inDateArray: List<Date>): JsonArray {
         val builder = GsonBuilder()
         builder.registerTypeAdapter(Date::class.java, DateSerializer())
         // The list is written to JSON text and parsed back to get a JsonArray.
         return JsonParser.parseString(builder.create().toJson(inDateArray)).asJsonArray
      }

      fun serializeToString(inDate: Date): String? {
         val element: JsonElement? = serialize(inDate)
         return element?.toString()
      }
   }
}
