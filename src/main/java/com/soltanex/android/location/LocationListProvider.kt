/*
 * Contract for anything that can supply a list of static locations.
 */
package com.soltanex.android.location

interface LocationListProvider {
    fun getStaticLocations(): List<Location>
}
