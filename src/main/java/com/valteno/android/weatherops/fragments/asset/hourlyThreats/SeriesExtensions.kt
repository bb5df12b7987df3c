package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.TimeZone

/**
 * Groups the rows after the given date by local day and gives the highest non-time value of each day.
 * @return pairs of the day (yyyy-MM-dd) and its highest value, sorted by day
 */
fun Series<Long>.summarize(after: Date, timeZone: TimeZone): List<Pair<String, Long>> {
    // Dates that do not parse keep a null day and are dropped below, so their rows never count
    // toward any day.
    var dates = this.dates.filter { it.after(after) }.map {
        // Formatting in the given zone decides where a day starts, so the same instant can fall on
        // different days; for example, 23:30 UTC is the next day at UTC+1.
        Pair(it, it.parseFormat(DateFormatter("yyyy-MM-dd", timeZone.timeZone)))
    }
    // toSet drops duplicate days. Sorting the yyyy-MM-dd text gives date order.
    var days = dates.mapNotNull { it.second }.toSet().toList().sorted()
    // The time column is left out so a timestamp never wins the daily maximum.
    var needsColumns = columns.filter { it != "time" }
    // Rows are filtered again for every day, so the work grows with days times rows.
    return days.map { day ->
        // A day without any value gets -1, "no threshold defined".
        val needsDates = dates.filter { it.second == day }.map { it.first }.sorted().map {
            // A missing row gives an empty list, and null cells are skipped, so neither can win
            // the maximum.
            this.row(needsColumns, it)?.filterNotNull() ?: listOf()
        }.flatten().maxOrNull() ?: -1L
        // The second value is the day's highest; for example, rows [t, 2, 5] and [t, 3, null] on
        // one day give 5.
        return@map Pair(day, needsDates)
    }
}

/**
 * The columns whose value equals the given threshold in the first row whose time is at or
 * after the current time.
 * @return the matching column names, or an empty list if no such row exists
 */
fun Series<Long>.selectColumns(threshold: Long, date: Date): List<String> {
    // The result is the first row in list order whose time is at or after now, not the nearest
    // one. A null time throws NullPointerException from !!.
    val nowMillis = Date.nowMillis()
    // The date parameter is not used; a column matches only when its value equals the threshold
    // exactly, and null values never match.
    return points.firstOrNull { it[0]!! >= nowMillis }?.map { it == threshold }
        ?.mapIndexed { index, hasThreat ->
            if (hasThreat) columns[index] else null
        }?.filterNotNull() ?: listOf()
}

/**
 * The column specified in parentheses, e.g. `rows.thresholdColumn("foo")` would provide the
 * values from the foo column.
 * @return the values of the column, or null if the given column name does not exist.
 */
fun Series<Long>.thresholdColumn(named: String): List<Long?>? {
    // Names are matched exactly. If a name repeats, the first one wins.
    val index = columns.indexOf(named)
    if (index == -1) {
        return null
    }
    // One entry per row, in row order. A row shorter than the index throws
    // IndexOutOfBoundsException.
    return points.map {it[index]}
}

/**
 * The first row whose time is at or after the current time.
 * @return the first item in the rows that has a time >= the current time, or null if there is none
 */
fun Series<Long>.findRowFor(date: Date): List<Long?>? {
    // A row exactly at now counts, and a null time in an earlier row throws NullPointerException
    // from !!.
    val nowMillis = Date.nowMillis()
    // The date parameter is not used; the device clock decides the row.
    return points.firstOrNull { it[0]!! >= nowMillis }
}

/**
 * The columns that have a value in the first row.
 * @return the names of those columns, or an empty list if there are no rows
 */
fun Series<Long>.getThresholdColumns(): List<String> {
    // first() throws NoSuchElementException on empty points, which is turned into an empty list.
    return try {
        // The parser keeps null levels, so the row is read as List<Long?>.
        val firstRow: List<Long?> = points.first()
        // For example, a first row [t, null, 3] gives indices 0 and 2, so "time" is listed
        // whenever its cell is set.
        val indices = firstRow.mapIndexed { i, x ->
            if (x != null) i else null
        }.filterNotNull()
        // An index beyond columns throws IndexOutOfBoundsException, which the catch does not take.
        indices.map { columns[it] }
    } catch (e: NoSuchElementException) {
        return listOf()
    }
}

/**
 * Formats the value of the given column in the first row whose time is at or after the current time.
 * @param column the column name
 * @param units metric or english units
 * @param assetType the asset type; marine or continental
 * @return the formatted value and its unit, or nulls if the row or column does not exist
 */
fun Series<Double>.valueString(column: String, date: Date, units: UnitType, assetType: AssetType = AssetType.Continental): kotlin.Pair<String?, String?> {
    // toLong truncates, so a time of 1500.9 compares as 1500.
    val nowMillis = Date.nowMillis()
    // Times are stored as doubles here and truncated to milliseconds before comparing with now.
    val rowIndex = this.points.indexOfFirst { it[0]!!.toLong() >= nowMillis }
    val columnIndex = this.columns.indexOf(column)
    if (rowIndex == -1 || columnIndex == -1) {
        return Pair(null, null)
    } else {
        // Both indices are known to be at least 0 here.
        return this.valueString(rowIndex, columnIndex, units, assetType)
    }
}

/**
 * Formats the value for the rows at the index. Checks if the threshold exists. Uses a threat level string, not numeric.
 * @param rowIndex the index (presumably from the valueString method)
 * @param columnIndex the column index (presumably from the valueString method)
 * @param units metric or english units
 * @param assetType the asset type; marine or continental
 */
fun Series<Double>.valueString(rowIndex: Int, columnIndex: Int, units: UnitType, assetType: AssetType = AssetType.Continental): kotlin.Pair<String?, String?> {
    // Negative indices are not checked here; only the caller's -1 checks keep them out.
    if (rowIndex >= points.size || columnIndex >= points[rowIndex].size) {
        // The column bound comes from the row's own length, so rows may differ in width.
        return Pair(null, null)
    }

    // A null cell means no value, which shows as "n/a" with no unit, unlike a bad index, which
    // gives two nulls.
    val raw = points[rowIndex][columnIndex] ?: return Pair("n/a", null)

    // The column name picks the format. An unknown name comes back as the text with no unit.
    // Severe-parameter values are truncated before banding, so 125.9 is "low" and any negative is
    // "n/a".
    val type = columns[columnIndex]

    // Wind and visibility dispatch on the asset and unit pair, and marine always uses knots and
    // nautical miles whatever the unit system.
    val assetTypeUnitType = Pair(assetType, units)
    // Heights are in feet under both unit systems; for example, 2.0 m gives "6.6". Directions
    // carry no unit.
    when (type) {
        "1hr-temperature", "1hr-wind-chill", "1hr-dewpoint-temperature", "1hr-heat-index", "1hr-wet-bulb-globe-temperature" ->
            return when (units) {
                UnitType.Metric -> {
                    // %.0f rounds half up, so 20.5 gives "21".
                    Pair("%.0f".format(raw), "°C")
                }
                UnitType.English -> {
                    // Celsius to Fahrenheit, e.g. 20.0 gives 68.
                    Pair("%.0f".format((raw * 1.8 + 32.0)), "°F")
                }
            }
        "1hr-pop", "1hr-thunderstorm-probability", "1hr-relative-humidity" ->
            return Pair("%.0f".format(raw), "%")
        "1hr-precipitation", "1hr-ice-accumulation", "1hr-snow" ->
            return when (units) {
                UnitType.Metric -> {
                    // format uses the device's default locale, so the decimal mark may be a comma.
                    Pair("%.1f".format(raw), "mm")
                }
                UnitType.English -> {
                    // Millimetres to inches, e.g. 25.4 gives "1.00".
                    Pair("%.2f".format(raw / 25.4), "in")
                }
            }
        "1hr-wind-speed", "1hr-wind-gust", "1hr-50m-wind-speed", "1hr-50m-wind-gust", "1hr-80m-wind-speed", "1hr-80m-wind-gust" ->
            return when (assetTypeUnitType) {
                // m/s to knots; for example, 10 gives "19".
                Pair(AssetType.Marine, UnitType.Metric), Pair(AssetType.Marine, UnitType.English) ->
                    Pair("%.0f".format(raw * 1.94384), "kts")
                Pair(AssetType.Continental, UnitType.Metric) ->
                    Pair("%.0f".format(raw), "m/s")
                // m/s to mph; for example, 10 gives "22".
                Pair(AssetType.Continental, UnitType.English) ->
                    Pair("%.0f".format(raw * 2.23694), "mph")
                else -> Pair(null, null)
            }
        "1hr-wind-wave-height", "1hr-swell-height", "1hr-wave-height", "1hr-significant-wave" ->
            return Pair("%.1f".format(raw * 3.28084), "ft")
        "1hr-visibility" ->
            return when (assetTypeUnitType) {
                // Metres to nautical miles; for example, 1852 gives "1.0".
                Pair(AssetType.Marine, UnitType.Metric), Pair(AssetType.Marine, UnitType.English) ->
                    Pair("%.1f".format(raw * 0.000539957), "nm")
                // Metres to whole kilometres; for example, 2400 gives "2".
                Pair(AssetType.Continental, UnitType.Metric) ->
                    Pair("%.0f".format(raw * 0.001), "km")
                // Metres to statute miles; for example, 1609 gives "1.0".
                Pair(AssetType.Continental, UnitType.English) ->
                    Pair("%.1f".format(raw * 0.000621371), "mi")
                else -> Pair(null, null)
            }
        "1hr-swell-period" ->
            return Pair("%.0f".format(raw), "s")
        "1hr-swell-direction", "1hr-wind-wave-direction", "1hr-wind-direction" ->
            return Pair(raw.getDirectionString(), null)
        "1hr-severe-parameter" ->
            return when (raw.toInt()) {
                in 0..125 -> Pair("low", null)
                in 126..250 -> Pair("mod", null)
                in 251..Int.MAX_VALUE -> Pair("high", null)
                else -> Pair("n/a", null)
            }
        "time" ->
            return Pair("$raw", "s")
        else ->
            return Pair(type, null)
    }
}

/**
 * Must stay in step with the units chosen in valueString, which for "time" also returns "s".
 */
fun Series<Double>.unitString(column: String, units: UnitType, assetType: AssetType = AssetType.Continental): String? {
    // The series itself is never read. Only the column name and the unit pair decide the result.
    val type = column

    val assetTypeUnitType = Pair(assetType, units)
    // Wave heights always give "ft" and unknown columns give null, matching valueString.
    when (type) {
        "1hr-temperature", "1hr-wind-chill", "1hr-dewpoint-temperature", "1hr-heat-index", "1hr-wet-bulb-globe-temperature" ->
            return when (units) {
                UnitType.Metric -> {
                    "°C"
                }
                UnitType.English -> {
                    "°F"
                }
            }
        "1hr-pop", "1hr-thunderstorm-probability", "1hr-relative-humidity" ->
            return "%"
        "1hr-precipitation", "1hr-ice-accumulation", "1hr-snow" ->
            return when (units) {
                UnitType.Metric -> {
                    "mm"
                }
                UnitType.English -> {
                    "in"
                }
            }
        "1hr-wind-speed", "1hr-wind-gust", "1hr-50m-wind-speed", "1hr-50m-wind-gust", "1hr-80m-wind-speed", "1hr-80m-wind-gust" ->
            return when (assetTypeUnitType) {
                // Marine wind is in knots under both unit systems.
                Pair(AssetType.Marine, UnitType.Metric), Pair(AssetType.Marine, UnitType.English) ->
                    "kts"
                Pair(AssetType.Continental, UnitType.Metric) ->
                    "m/s"
                Pair(AssetType.Continental, UnitType.English) ->
                    "mph"
                else -> null
            }
        "1hr-wind-wave-height", "1hr-swell-height", "1hr-wave-height", "1hr-significant-wave" ->
            return "ft"
        "1hr-visibility" ->
            return when (assetTypeUnitType) {
                Pair(AssetType.Marine, UnitType.Metric), Pair(AssetType.Marine, UnitType.English) ->
                    "nm"
                Pair(AssetType.Continental, UnitType.Metric) ->
                    "km"
                Pair(AssetType.Continental, UnitType.English) ->
                    "mi"
                else -> null
            }
        "1hr-swell-period", "time" ->
            return "s"
        else ->
            return null
    }
}

/**
 * @return a string representing the compass direction of the angle in degrees; "N" if it falls in no other sector
 */
fun Double.getDirectionString(): String {
    // A negative angle stays negative after %, matches no range and falls through to "N"; e.g.
    // -90.0 gives "N", not "W".
    return when ((this % 360.0)) {
        in 11.25..33.75 -> "NNE"
        in 33.75..56.25 -> "NE"
        in 56.25..78.75 -> "ENE"
        in 78.75..101.25 -> "E"
        in 101.25..123.75 -> "ESE"
        in 123.75..146.25 -> "SE"
        in 146.25..168.75 -> "SSE"
        in 168.75..191.25 -> "S"
        in 191.25..213.75 -> "SSW"
        in 213.75..236.25 -> "SW"
        in 236.25..258.75 -> "WSW"
        in 258.75..281.25 -> "W"
        in 281.25..303.75 -> "WNW"
        in 303.75..326.25 -> "NW"
        in 326.25..348.75 -> "NNW"
        else -> "N"
    }
}
