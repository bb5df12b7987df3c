/*
 * Hands an asset lookup result to the hourly-threat fragment: a success passes the result cast to
 * ForecastAsset, and any failure passes null.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

class HourlyThreatAssetCallback(private val fragment: HourlyThreatFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                fragment.setThreatAsset(result.result as ForecastAsset)
            }
            is Result.Failure -> {
                fragment.setThreatAsset(null)
                val errorMessage: String = result.error
            }
        }
    }
}
