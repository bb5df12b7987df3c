package com.valteno.android.weatherops.fragments.location.audioForecast

import android.content.Intent
import android.os.Bundle
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.managers.LocationFeedManager

/**
 * Opens the audio forecast detail screen with the location's forecast text.
 */
object AudioForecastDetailLauncher {
    /**
     * Launches nothing when LocationFeedManager.megaFeed finds no feed for the location.
     */
    fun startLauncherForLocation(location: LocationTileInterface?) {
        // With no feed for the location, nothing is launched.
        val feed = LocationFeedManager.megaFeed(location) ?: return
        val intentArgs = Bundle()
        // A null location gives a null title.
        intentArgs.putString(AudioForecastDetailActivity.KEY_TITLE, location?.name)
        intentArgs.putString(AudioForecastDetailActivity.KEY_FORECAST_TEXT, feed.text())
        // Started from the application context, so the launch carries FLAG_ACTIVITY_NEW_TASK.
        IntentHelper.launchActivity(ResourceHelper.appContext(), AudioForecastDetailActivity::class.java, intentArgs, Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
