/*
 * Holds custom alerts in three lists: WeatherOps alerts, heavy rain alerts and tropical threat
 * alerts.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.location.feeds.model.locationalert.CustomAlert

data class customAlerts(val weatherOpsAlerts: List<CustomAlert>, val heavyRain: List<CustomAlert>, val tropicalThreat: List<CustomAlert>)
