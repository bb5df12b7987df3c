/*
 * Declares the one callback that pushes astronomical data, possibly null, to a view.
 */
package com.valteno.android.weatherops.fragments.location.forecast

import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo

interface ForecastAstronomicalInterface {

    fun updateSunView(repo: AstronomicalDataRepo?)
}
