/*
 * Pairs an asset with an aggregation, but equality and hashing use only the asset's assetId and
 * the aggregation, so requests for the same id match.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

data class ThreatRequest(val asset: ForecastAsset, val aggregation: Int) {
    override fun equals(other: Any?): Boolean {
        val id = asset.assetId
        val otherRequest = other as? ThreatRequest ?: return false
        return id == otherRequest.asset.assetId && aggregation == otherRequest.aggregation
    }

    override fun hashCode(): Int {
        return (asset.assetId + " " + aggregation).hashCode()
    }
}
