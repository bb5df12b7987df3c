/*
 * Groups an asset's numeric id with its kind, unit system and time zone.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.TimeZone

data class Asset(val assetId: Int, val type: AssetType, val units: UnitType, val timeZone: TimeZone)
