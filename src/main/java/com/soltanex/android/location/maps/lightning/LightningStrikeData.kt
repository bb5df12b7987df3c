/*
 * Holds strikes as parallel coordinate and timestamp arrays, with the count read from lons alone.
 */
package com.soltanex.android.location.maps.lightning

class LightningStrikeData(val lons: DoubleArray, val lats: DoubleArray, val timeStamps: DoubleArray) {
    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------
    fun numStrikes(): Int {
        return lons.size
    }
    //endregion
}
