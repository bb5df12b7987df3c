/*
 * Separates marine assets from continental ones; ForecastAsset.getAssetType chooses between the
 * two.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

enum class AssetType {
    Continental,
    Marine
}
