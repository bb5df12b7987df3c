/*
 * Shows a forecast text in a scrolling text view. newInstance stores the text in a plain field
 * rather than in arguments. onCreateView inflates the binding, and onActivityCreated, which runs
 * after it, applies the scrolling and the text. A fragment recreated by the system therefore has
 * no text.
 */
package com.valteno.android.weatherops.fragments.location.audioForecast

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentAudioforecastDetailBinding

class AudioForecastDetailFragment : Fragment() {

    //region //// Properties
    private lateinit var binding: FragmentAudioforecastDetailBinding
    private var forecastText: String? = null
    //endregion


    //region //// Lifecycle
    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        // The movement method lets the TextView scroll its own content without an enclosing scroll
        // view.
        binding.forecastText.movementMethod = ScrollingMovementMethod()
        binding.forecastText.text = forecastText
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_audioforecast_detail, inContainer, false)
        return binding.root
    }
    //endregion


    //region //// Companion
    companion object {
        fun newInstance(inForecastText: String): AudioForecastDetailFragment {
            val instance = AudioForecastDetailFragment()
            instance.forecastText = inForecastText
            return instance
        }
    }
    //endregion
}
