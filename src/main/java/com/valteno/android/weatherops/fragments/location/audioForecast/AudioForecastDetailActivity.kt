/*
 * Hosts the forecast text screen. It reads a title and the forecast text from the launching
 * intent's extras, shows the title in a toolbar with up navigation, and places an
 * AudioForecastDetailFragment holding the text in the fragment container. Callers must supply the
 * extras under KEY_TITLE and KEY_FORECAST_TEXT.
 */
package com.valteno.android.weatherops.fragments.location.audioForecast

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.MediaConfigManager

class AudioForecastDetailActivity : AppCompatActivity() {


    //region //// Properties
    private var title: String? = null
    private var forecastText: String? = null
    //endregion


    //region //// Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)

        val extras = intent.extras
        // Without extras, both values stay null: the bar shows no title and no fragment is added.
        if (extras != null) {
            title = extras.getString(KEY_TITLE)
            forecastText = extras.getString(KEY_FORECAST_TEXT)
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        this.supportActionBar?.let { actionBar ->
            actionBar.title = this.title
        }

        // The fragment replaces any restored one, which comes back after recreation without its text.
        this.forecastText?.let { forecast ->
            val forecastDetail = AudioForecastDetailFragment.newInstance(forecast)
            supportFragmentManager.apply {
                this.beginTransaction().also { transaction ->
                    transaction.replace(R.id.fragmentContainer, forecastDetail)
                }.commit()
            }
        }
    }
    //endregion


    //region //// Companion
    companion object {
        /**
         * Keys under which the launching intent carries the title and the forecast text.
         */
        const val KEY_TITLE = "forecastTitle"
        const val KEY_FORECAST_TEXT = "forecastText"
    }
    //endregion
}
