/*
 * Stores an asset lookup result in ThreatsActivityFragment's threatAsset: the result cast to
 * ForecastAsset on success, and null on any failure.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

class ThreatsAssetCallback(private val fragment: ThreatsActivityFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                fragment.threatAsset = result.result as ForecastAsset
            }
            is Result.Failure -> {
                fragment.threatAsset = null
                val errorMessage: String = result.error
            }
        }
    }
}
