/*
 * Shows map display settings taken from a target BaseMapFragment and wires most controls straight
 * back to that fragment as listeners, so their changes reach it without passing through this
 * class. Only the base-map spinner is handled here: it switches the fragment's GoogleMap between
 * normal and hybrid and saves the choice to Prefs. The fragment is held through a WeakReference,
 * set by setTargetFragment or recovered in onCreate. If no fragment is available, onCreateView
 * still inflates the layout but wires only the dismiss button.
 */
package com.valteno.android.weatherops.fragments.map

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.google.android.gms.maps.GoogleMap
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.DialogOverlaysettingsBinding
import com.valteno.android.weatherops.managers.FeatureManager
import java.lang.ref.WeakReference
import kotlin.math.abs

class MapSettingsDialog : DialogFragment(), View.OnClickListener {

    private lateinit var binding: DialogOverlaysettingsBinding

    /**
     * Weak, so the dialog does not keep the map fragment alive; each use reads it with get() and
     * skips the work once it has been cleared.
     */
    private var targetFragmentRef: WeakReference<BaseMapFragment>? = null

    override fun onClick(inView: View) {
        dismiss()
    }

    override fun onCreate(inSavedInstanceState: Bundle?) {
        super.onCreate(inSavedInstanceState)
        setStyle(STYLE_NO_TITLE, InterfaceHelper.getDialogTheme())
        // After the dialog is recreated this field starts null, so it is rebuilt from the
        // framework's targetFragment when that is a BaseMapFragment.
        if (targetFragmentRef?.get() == null) {
            (targetFragment as? BaseMapFragment)?.let { targetFragmentRef = WeakReference(it) }
        }
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inInflater, R.layout.dialog_overlaysettings, inContainer, false)

        targetFragmentRef?.get()?.let {
            val weatherLayerSpinner = binding.weatherLayerSpinner
            val weatherLayerAdapter = ArrayAdapter.createFromResource(weatherLayerSpinner.context,
                    R.array.weatherLayerArray, android.R.layout.simple_spinner_item)
            weatherLayerAdapter.setDropDownViewResource(R.layout.listitem_spinner)
            weatherLayerSpinner.setPromptId(R.string.labelWeatherLayer)
            weatherLayerSpinner.adapter = weatherLayerAdapter
            // Turns the fragment's baseLayer string into a spinner index that depends on the order
            // of weatherLayerArray; any unrecognized layer selects index 0.
            weatherLayerSpinner.setSelection(when (it.baseLayer) {
                getString(R.string.oneTile_cloudsBaseLayer) -> 1
                getString(R.string.oneTile_1hourBaseLayer) -> 2
                getString(R.string.oneTile_24hourBaseLayer) -> 3
                else -> 0
            })
            // The fragment itself handles weather-layer selection.
            weatherLayerSpinner.onItemSelectedListener = it


            val baseMapSpinner = binding.baseMapSpinner
            val baseMapAdapter = ArrayAdapter.createFromResource(baseMapSpinner.context,
                    R.array.baseMapTypeArray,
                    android.R.layout.simple_spinner_item)
            baseMapAdapter.setDropDownViewResource(R.layout.listitem_spinner)
            baseMapSpinner.setPromptId(R.string.labelBaseMap)
            baseMapSpinner.adapter = baseMapAdapter
            // Any map type other than normal shows as index 1.
            baseMapSpinner.setSelection(if (it.mapType == GoogleMap.MAP_TYPE_NORMAL) {
                0
            } else {
                1
            })
            baseMapSpinner.onItemSelectedListener = baseMapTypeListener

            // ================================
            // Weather Layers
            // ================================

            val layerOpacitySeekBar = binding.opacity

            layerOpacitySeekBar.apply {
                // Inverts the fragment's transparency into seekbar progress: with max 100 and
                // overlayTransparency 0.3, or -0.3 because of abs, progress is 70.
                progress = ((1.0f - abs(it.overlayTransparency)) * max.toFloat()).toInt()
                setOnSeekBarChangeListener(it)
            }

            binding.checkboxLightning.apply {
                // When lightning is not allowed the checkbox is hidden and gets neither its saved
                // state nor a listener.
                val isLightningAllowed = FeatureManager.isLightningAllowed()
                visibility = if (isLightningAllowed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                if (isLightningAllowed) {
                    isChecked = Prefs.booleanForKey("showLightning")
                    setOnCheckedChangeListener(it)
                }
            }

            binding.checkboxStormReports.apply {
                isChecked = Prefs.booleanForKey("showStormReports")
                setOnCheckedChangeListener(it)
            }


        }

        // ================================
        // Dismiss button
        // ================================
        binding.dismissButton.setOnClickListener(this)

        return binding.root
    }


    private val baseMapTypeListener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(inAdapterView: AdapterView<*>, inView: View, inPosition: Int, inId: Long) {
            // Position 1 means hybrid; every other position falls back to normal.
            val newMapType = if (inPosition == 1) {
                GoogleMap.MAP_TYPE_HYBRID
            } else {
                GoogleMap.MAP_TYPE_NORMAL
            }

            targetFragmentRef?.get()?.mGoogleMap?.apply {
                // Only an actual change is applied and saved, so a selection that repeats the
                // current type writes nothing to Prefs.
                if (mapType != newMapType) {
                    mapType = newMapType

                    // Save map type to prefs
                    Prefs.setIntegerForKey(newMapType, "mapType")
                    Prefs.synchronize()
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Lets the fragment react to the dialog closing before this dialog dismisses itself.
        targetFragmentRef?.get()?.onDismiss(dialog)

        dismiss()
    }

    // Dismiss the dialog once it gets hidden.
    override fun onHiddenChanged(isHidden: Boolean) {
        if (isHidden) {
            dismiss()
        }
    }

    override fun setTargetFragment(inTargetFragment: Fragment?, inRequestCode: Int) {
        // Targets that are not a BaseMapFragment are ignored, so neither the framework target nor
        // the weak reference is changed.
        if (inTargetFragment is BaseMapFragment) {
            super.setTargetFragment(inTargetFragment, inRequestCode)
            targetFragmentRef = WeakReference(inTargetFragment)
        }
    }

    companion object {
        val TAG = "mapSettingsDialog"

        fun newInstance(): MapSettingsDialog {
            return MapSettingsDialog()
        }
    }
}
