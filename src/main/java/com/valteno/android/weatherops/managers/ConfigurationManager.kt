/*
 * Reads settings from ConfigManager and supplies a built-in default where a key gives no usable
 * value.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.core.managers.ConfigManager

/**
 * Manager for getting configuration data, falling back to builtin defaults
 *
 */
object ConfigurationManager {
    /**
     * Falls back to the built-in list of codes when the configured value is missing or is not a
     * List.
     */
    @Suppress("UNCHECKED_CAST")
    fun defaultNotifications(): List<String> = ConfigManager.arrayForKey("defaultNotifications") as? List<String>
            ?: listOf("ffw", "bzw", "zzz", "lby", "hia", "hua", "zfy", "hiw", "bza", "ffa", "tia", "ipy", "ipw", "fla", "fay", "faw", "tyw", "tra", "sby", "isw", "hfa", "lsw", "hsw", "lsy", "tiw", "hfw", "fly", "flw", "faa", "trw", "tys", "tsa", "tya", "cfa", "fzw", "wwy", "bsy", "sny", "hzw", "wsw", "toa", "wsa", "tow", "tsy", "tsw", "sva", "lsa", "ley", "lew", "hza", "hus", "huw", "fza", "cfy", "zry", "cfw", "eca", "svw", "ecw", "lea", "fry", "dws", "duy", "qqq")

    /**
     * Authentication counts as required whenever a loginUrl entry exists, whatever its value.
     */
    fun whtAuthenticationRequired(): Boolean = ConfigManager.stringForKey("loginUrl") != null
    fun whtPolygonAlertOwner(): String? = ConfigManager.stringForKey("polygonAlertOwner")

    fun maxNumberOfLocations(): Int {
        var maxNumberofLocations: Int = ConfigManager.integerForKey("maxNumberOfLocations")
        // A value of 0 is taken as unset and becomes 5; any other value, including a negative one,
        // is returned as is.
        if (maxNumberofLocations == 0) {
            maxNumberofLocations = 5
        }
        return maxNumberofLocations
    }
}
