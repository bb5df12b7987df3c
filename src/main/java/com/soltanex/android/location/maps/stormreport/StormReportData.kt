/*
 * Holds reports as parallel id and coordinate arrays, with the count read from ids alone.
 */
package com.soltanex.android.location.maps.stormreport

class StormReportData(val ids: IntArray, val lons: DoubleArray, val lats: DoubleArray) {
    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------
    fun numReports(): Int {
        return ids.size
    }
    //endregion
}
