/*
 * Pairs an asset ID with a location ID; equality compares both fields.
 */
package com.valteno.android.weatherops.helpers

data class Asset(val assetID: String, val locationId: String)
