/*
 * Runs the radar map screen. It wires the locate, share and layers toolbar buttons, the weather
 * overlays panel with its legend, and the display of the device location on top of
 * BaseMapFragment. onCreateView binds the widgets from mBinding, and onActivityCreated picks the
 * starting product id and sends it through overlayChangedListener. A location request goes from
 * the checked locate button through LocationManager.preflightLocation to toggleMyLocation. The
 * locationRequested flag keeps a request pending until a permission grant or an
 * EventLocationAvailabilityChanged can complete it. Event bus delivery is live only between
 * onResume and onPause.
 */
package com.valteno.android.weatherops.fragments.map

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.soltanex.android.application.gui.ImageToggleButton
import com.soltanex.android.core.events.EventActivityResult
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventLocationAvailabilityChanged
import com.soltanex.android.core.location.LocationAvailability
import com.soltanex.android.core.managers.PermissionsManager
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsScreen
import com.valteno.android.weatherops.managers.FeatureManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for both legend fade animations, so onAnimationEnd can finish hiding the
 * legend.
 */
class MapFragment : BaseMapFragment(), Animation.AnimationListener{

    /**
     * These lateinit views are assigned only in onCreateView, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var overlaysPanel : WeatherOverlaysPanel
    private lateinit var layersLegend : FrameLayout
    private lateinit var baseLayerLegend : FrameLayout
    /**
     * Each animation is held only while it runs, so onAnimationEnd can tell by identity which one
     * finished; null means none is pending.
     */
    private var fadeInAnimation : Animation? = null
    private var fadeOutAnimation : Animation? = null
    private lateinit var layersButton : ImageToggleButton
    private lateinit var locateButton : ImageToggleButton
    /**
     * Holds the intended legend state that toggleLayersLegend flips. It can differ from
     * layersLegend.visibility, which updateLayersLegend and onActivityCreated also set.
     */
    private var layersLegendVisible = false
    /**
     * Mirrors the value toggleMyLocation last wrote to isMyLocationEnabled.
     */
    private var locationEnabled = false
    /**
     * True from the moment the user checks the locate button until a preflight check passes and
     * location is switched on.
     */
    private var locationRequested = false

    override val rootViewResId: Int = R.layout.fragment_radar

    companion object {
        const val TAG = "mapFragment"
        fun newInstance(): MapFragment {
            return MapFragment()
        }
    }

    /**
     * Passed to preflightLocation, which reports the permission outcome here; the rationale case
     * does nothing.
     */
    private val permissionCallback = object: PermissionsManager.PermissionCallback{
        override fun onShowPermissionRationale(permissions: Array<String>, requestCode: Int) {
        }

        override fun onPermissionsGranted(permissions: Array<String>, requestCode: Int) {

            activity?.let {
                // A grant alone does not switch location on: preflight runs again with this same
                // callback, and only when it passes is the pending request cleared and location
                // toggled.
                if(LocationManager.preflightLocation(it, 70, this)) {
                    locationRequested = false
                    toggleMyLocation()
                }
            }

        }

        override fun onPermissionsDenied(permissions: Array<String>, requestCode: Int) {
            locateButton.setChecked(false)
        }
    }

    private val overlayChangedListener = object : WeatherOverlaysPanel.WDTOnOverlayChangedListener {

        // Each selection records the group, refreshes and flips the legend and releases the layers
        // button. The overlay is reloaded only when the group changed, and ops overlays and
        // annotations are shown only for "wxopshazards".
        override fun onOverlayChanged(overlayGroup: String) {

            val oldLayerGroup = mOverlayGroup
            mOverlayGroup = overlayGroup
            DebugHelper.log("Map: " + mOverlayGroup)

            updateLayersLegend(overlayGroup)

            // The layers button opens the panel and flips the legend to hidden, and picking an
            // overlay flips it back to visible. On the first call from onActivityCreated the flag
            // goes from false to true.
            toggleLayersLegend()

            layersButton.isPressed = false

            if(mOverlayGroup != oldLayerGroup) {
                addOverlay()
            }

            if(mOverlayGroup == "wxopshazards"){
                updateOpsOverlaysAndAnnotations()
            }else{
                clearOpsOverlaysAndAnnotations()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationAvailabilityChanged) {

        // When location stops being available while the locate button is checked, the display is
        // toggled even if no request is pending.
        if (LocationManager.locationAvailabilityStatus() !== LocationAvailability.LocationAvailabilityStatus.AVAILABLE) {
            if (locateButton.isChecked){
                toggleMyLocation()
            }
        }


        // The rest only completes a request the user started from the locate button.
        if (!locationRequested) {
            return
        }

        activity?.let {
            if (LocationManager.preflightLocation(it, 70, permissionCallback )) {
                locationRequested = false
                toggleMyLocation()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventActivityResult) {

        // Only results for request code 9001 are handled; every other activity result is ignored.
        if (inEvent.requestCode != 9001) {
            return
        }

        // Handle result
        if (inEvent.resultCode == Activity.RESULT_OK) {
            locateButton.setChecked(true)
        } else {
            locateButton.setChecked(false)
        }
    }

    // Waits for the map to finish loading before capturing it.
    private fun takeScreenshot() {
        val mapView = mMapView ?: return
        val googleMap = mGoogleMap ?: return

        // The capture waits for the map to finish loading, and is skipped if by then the fragment
        // is detached or the map view is hidden.
        googleMap.setOnMapLoadedCallback {
            if (isAdded && mapView.isShown) {
                googleMap.snapshot { }
            }
        }
    }

    private fun toggleLayersLegend() {
        layersLegendVisible = !layersLegendVisible

        // For groups without a legend, no animation runs, but the visibility flag has still been
        // flipped.
        if (overlaysPanel.hasLegend(mOverlayGroup)) {
            if (layersLegendVisible) {
                layersLegend.visibility = View.VISIBLE
                // The view is made visible before fading in, while the fade-out leaves it visible
                // until onAnimationEnd sets GONE.
                fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein_maplegend)
                fadeInAnimation?.setAnimationListener(this)
                layersLegend.startAnimation(fadeInAnimation)
            } else {
                fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadeout_maplegend)
                fadeOutAnimation?.setAnimationListener(this)
                layersLegend.startAnimation(fadeOutAnimation)
            }
        }
    }

    private fun updateLayersLegend(overlayGroup: String) {
        val overlayLegendColors = mBinding.overlayLegendColors
        val overlayLegendText = mBinding.overlayLegendText

        // Starts at 0 so that a throw from either lookup leaves a zero id, which sends the code to
        // the hide branch below.
        var colorsDrawable = 0
        var textDrawable: Int
        try {
            colorsDrawable = overlaysPanel.legendColorsDrawable(overlayGroup)
            textDrawable = overlaysPanel.legendTextDrawable(overlayGroup)
        } catch (e: Throwable) {
            e.printStackTrace()
            textDrawable = 0
        }

        // Both resource ids must be nonzero; with only one of them, the legend is hidden and both
        // images are cleared.
        if (colorsDrawable != 0 && textDrawable != 0) {
            layersLegend.visibility = View.VISIBLE
            overlayLegendColors.setImageResource(colorsDrawable)
            overlayLegendText.setImageResource(textDrawable)
            overlayLegendText.setColorFilter(Color.argb(255, 0, 0, 0))
        } else {
            layersLegend.visibility = View.GONE
            overlayLegendColors.setImageDrawable(null)
            overlayLegendText.setImageDrawable(null)
        }
    }

    /**
     * Walks the children from last to first and recurses into nested groups. Only TextView leaves
     * get the color.
     */
    private fun setTextColorRecursive(inViewGroup : ViewGroup, @ColorInt inColor : Int) {

        (inViewGroup.childCount - 1).downTo(0).map({ inViewGroup.getChildAt(it) }).forEach {
            if (it is ViewGroup) {
                setTextColorRecursive(it, inColor)
            } else if (it is TextView) {
                it.setTextColor(inColor)
            }
        }
    }

    override fun configureMapButtons() {
        super.configureMapButtons()

        // Make sure we have an activity and view before working with widgets.
        val activity = activity ?: return

        view?.let {
            locateButton.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                override fun onCheckedChanged(inImageToggleButton: ImageToggleButton, inIsChecked: Boolean) {
                    if (inIsChecked) {
                        // The request is marked pending before the preflight, so a later
                        // permission grant or availability event can finish it if the check fails
                        // now.
                        locationRequested = true

                        if(LocationManager.preflightLocation(activity, 70, permissionCallback)) {
                            locationRequested = false
                            toggleMyLocation()
                        }

                    } else {
                        // Unchecking toggles only while location display is on.
                        if (locationEnabled) {
                            toggleMyLocation()
                        }
                    }
                }
            })

            locateButton.setColorFilter(ResourceHelper.getColor(R.color.maptoolbarbutton_color))

            mBinding.shareButton.setColorFilter(ResourceHelper.getColor(R.color.maptoolbarbutton_color))
            mBinding.shareButton.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                override fun onCheckedChanged(inImageToggleButton: ImageToggleButton, inIsChecked: Boolean) {
                        // Fires on every checked change in either direction, so each tap requests
                        // a screenshot.
                        takeScreenshot()
                }
            })

            layersButton.setColorFilter(ResourceHelper.getColor(R.color.maptoolbarbutton_color))
            layersButton.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                override fun onCheckedChanged(inImageToggleButton: ImageToggleButton, inIsChecked: Boolean) {
                    // Opening or closing the panel also flips the legend, which keeps the two in
                    // step.
                    overlaysPanel.toggle()
                    toggleLayersLegend()
                }
            })
        }
    }

    override fun mapPaddingHeight(): Int {
        // Reports the base layer legend's current height, which is 0 until that view has been laid
        // out.
        return baseLayerLegend.height
    }

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        // Make sure we have an activity and view before working with widgets.
        val activity = activity ?: return

        // Reset so that the onOverlayChanged call below flips the flag to visible.
        layersLegendVisible = false
        setTextColorRecursive(baseLayerLegend, Color.argb(255, 0, 0, 0))
        layersLegend.visibility = View.VISIBLE

        // Sets the default weather overlay first. It is replaced below when the chosen productId
        // is valid.
        overlaysPanel.setProductId(activity, getString(R.string.defaultWeatherOverlay))
        overlaysPanel.setOnOverlayChangedListener(overlayChangedListener)

        val productId: String
        if (FeatureManager.areMapLayersAllowed()) {
            // mDefaultProductId is preferred over defaultOverlayGroup, and when map layers are not
            // allowed the product is forced to "overlaynone".
            productId = mDefaultProductId ?: defaultOverlayGroup
        }else{
            productId = "overlaynone"
        }

        if (productId.isValid()) {
            overlaysPanel.setProductId(activity, productId)
        }

        // Called directly so that startup runs the same legend, overlay and ops-annotation steps
        // as a user selection.
        overlayChangedListener.onOverlayChanged(productId)

        // Runs after the listener, which may have made the legend visible, so "overlaynone" always
        // starts with it hidden.
        if(productId == "overlaynone") {
            layersLegend.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationEnd(inAnimation: Animation) {

        // If a toggle replaced an animation before it ended, the old one matches neither field and
        // is ignored.
        if (inAnimation === fadeInAnimation) {

            // No more fade in animation
            fadeInAnimation = null

        } else if (inAnimation === fadeOutAnimation) {

            // No more fade out animation
            fadeOutAnimation = null

            // Hide on fade out ended
            layersLegend.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(inAnimation: Animation) {

    }

    override fun onAnimationStart(inAnimation: Animation) {

    }

    override fun onCreateView(inInflater: LayoutInflater, inParent: ViewGroup?, inSavedInstanceState: Bundle?): View? {

        // The widgets are bound only when the superclass returns a view; otherwise the lateinit
        // fields stay unset.
        var rootView = super.onCreateView(inInflater, inParent, inSavedInstanceState)
        rootView?.let {

            baseLayerLegend = mBinding.baseLayerLegend
            layersLegend = mBinding.overlayLegend
            overlaysPanel = mBinding.overlaysListPanel
            layersButton = mBinding.layersButton
            locateButton = mBinding.locateButton

            // remove overlay button and make room for location button.
            if(!FeatureManager.areMapLayersAllowed()) {
                layersButton.visibility = View.INVISIBLE;
                // A width of 0 collapses the button's space in the layout; this assumes the button
                // already has layoutParams.
                layersButton.layoutParams.width = 0
            }
        }

        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so the two @Subscribe handlers get events only while
        // the fragment is resumed.
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()

        SegmentAnalytics.instance.weatherOpsScreen("Radar")

        EventBusHelper.register(this)
    }

    private fun toggleMyLocation() {

        // Without a map, nothing changes, including locationEnabled.
        if (mGoogleMap == null) {
            return
        }

        try {

            // Toggle map status
            locationEnabled = !locationEnabled
            // Setting this without location permission throws a SecurityException, which the catch
            // at the end logs.
            mGoogleMap!!.isMyLocationEnabled = locationEnabled

            locateButton.setChecked(locationEnabled)

            if (locationEnabled) {

                // Display current location
                val location = LocationManager.getCurrentLocation()
                if (location != null) {

                    // The second animateCamera below replaces this animation, so the camera
                    // settles on the same target at zoom 10 rather than 13.
                    mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 13f))

                    var cameraPosition = CameraPosition.Builder()
                            .target(LatLng(location.latitude, location.longitude))
                            .zoom(10f).build()

                    mGoogleMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
