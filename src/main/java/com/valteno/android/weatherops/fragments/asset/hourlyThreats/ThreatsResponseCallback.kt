/*
 * Stores a successful hourly-threat response in the fragment's hourlyThreats; a failure leaves the
 * previous value in place, and no UI refresh happens here.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

class ThreatsResponseCallback(val fragment: ThreatsActivityFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        when (result) {
            is Result.Success -> {
                val threats = result.result as HourlyThreatResponse
                fragment.hourlyThreats = threats
            }
            is Result.Failure -> {
                val errorMessage: String = result.error
            }
        }
    }
}
