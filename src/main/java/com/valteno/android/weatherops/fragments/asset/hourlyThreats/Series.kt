/*
 * Holds a time series as column names plus rows of numbers, where the first entry of each row is a
 * timestamp in milliseconds since 1970, and answers lookups by column and by time. The companion
 * builds a series from a JSON object with "columns" and "points" arrays. column, row and value
 * search the points in stored order and take the first row at or after the requested time, so they
 * find the nearest later row only when points are in ascending time order.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.arrayListForKey
import com.soltanex.android.utils.extensions.asLongNullable
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.TimeZone

data class Series<T : Number?>(val columns: List<String>, val points: List<List<T>>) {
    /**
     * Extract a column of values.
     */
    fun column(name: String): List<SeriesValue<T>>? {
        val index = columns.indexOf(name)
        return if (index == -1) {
            // Not found.
            null
        } else {
            val result: MutableList<SeriesValue<T>> = ArrayList()
            for (row in points) {
                // A null timestamp in any row makes the whole column lookup return null rather
                // than skipping that row.
                val timestamp = row[0]?.toLong() ?: return null
                result.add(SeriesValue(timestamp, row[index]))
            }
            result
        }
    }

    // Get all the dates in the series.
    val dates: List<Date>
        get() = points.map { Date.dateFromTimeStamp(Timestamp.timestampMillisSince1970(it[0]!!.toLong()), TimeZone.getDefault()) }

    /**
     * Returns values for a row of particular time and given columns.
     */
    fun row(columns: List<String>, date: Date): List<T>? {
        // Get the index of values to grab.
        val indexes = columns.map { this.columns.indexOf(it) }
        // With row times 900, 1000 and 1100, a target of 1000 or 950 picks the 1000 row, and a
        // target of 1200 gives null.
        val target = date.timeInMillis()

        // TODO: Sort the column!
        // Find the row. It will be the time given, or the nearest after.
        val row = points.firstOrNull {
            // Because firstOrNull is inline, this return leaves row itself, so a null timestamp
            // met before the match gives null for the whole call.
            val timeMillis = it[0]?.toLong() ?: return null
            timeMillis >= target
        }

        return row?.let {
            // The values come back in the order of the requested columns, not the series' own
            // order.
            indexes.map { index -> row[index] }
        }
    }

    fun value(column: String, date: Date): T? {
        val target = date.timeInMillis()
        val index = columns.indexOf(column)

        if (index == -1) {
            // Nothing found.
            return null;
        }

        // Uses the same at-or-after search as row, including the early null return on a row
        // without a timestamp.
        return points.firstOrNull {
            val timeMillis = it[0]?.toLong() ?: return null
            timeMillis >= target
        }?.let {
            it[index]
        }
    }
    companion object {
        fun fromJsonToDoubleSeries(jsonObject: JsonObject?): Series<Double>? {
            // A missing columns or points array gives null, not an empty series.
            val cols = jsonObject.arrayListForKey("columns") ?: return null
            val points = jsonObject.arrayForKey("points") ?: return null

            val finals = mutableListOf<List<Double>>()
            for (it in points) {
                // Each point is turned back into JSON text and parsed by Gson as a list of
                // nullable doubles, so JSON nulls become null entries.
                val type = object : TypeToken<ArrayList<Double?>?>() {}.type

                val l = Gson().fromJson(it.toString(), type) as ArrayList<Double>
                finals.add(l)
            }
            return Series(cols, finals)
        }

        fun fromJsonToIntSeries(jsonObject: JsonObject?): Series<Long>? {
            val cols = jsonObject.arrayListForKey("columns") ?: return null
            val points = jsonObject.arrayForKey("points") ?: return null

            val finals = mutableListOf<List<Long>>()
            for (it in points) {
                val row = mutableListOf<Long?>()
                for (item in it as JsonArray) {
                    // Entries may be null, and each row keeps the length of its JSON array, so
                    // column indexes still line up.
                    val l = item.asLongNullable()
                    row.add(l)
                }
                finals.add(row as List<Long>)
            }
            return Series(cols, finals)
        }
    }
}
