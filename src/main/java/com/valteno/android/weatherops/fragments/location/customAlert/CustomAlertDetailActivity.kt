/*
 * Reads an alert, bounds and a serialized location from the launch intent, rebuilds the location
 * through LocationFeedManager, and shows a CustomAlertDetailFragment built from them as the whole
 * content view. When that fragment reports attachment, the activity installs the toolbar as its
 * action bar and titles it with the location name. Back and Up both leave with the same slide
 * animation.
 */
package com.valteno.android.weatherops.fragments.location.customAlert

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.managers.LocationFeedManager
import com.valteno.android.weatherops.managers.MediaConfigManager

/**
 * Activity shell for hosting a [CustomAlertDetailFragment].
 */
@Suppress("RedundantVisibilityModifier")
public class CustomAlertDetailActivity : AppCompatActivity(), FragmentAttachedInterface {

  /**
   * These stay null when the intent has no extras, and the fragment then receives nulls.
   */
  @JvmField
  public var customAlert: CustomAlert? = null
  @JvmField
  public var locationTile: LocationTileInterface? = null
  @JvmField
  public var bounds: Rect? = null

  override public fun onBackPressed() {
    super.onBackPressed()
    // Called after super so this slide pair replaces the default exit animation.
    overridePendingTransition(R.anim.transition_from_left, R.anim.transition_to_right)
  }

  override public fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Disable auto removal of fragments
    MediaConfigManager.setUnloadFragmentsOnSuspend(false)

    // Load any arguments
    intent.extras?.apply {
      customAlert = getParcelable(KEY_CUSTOM_ALERT)
      bounds = getParcelable(KEY_BOUNDS)
      val serializedLocation = getString(KEY_LOCATION)
      // The class name is read under a literal key that has no constant in the companion, so
      // launchers must use this exact string.
      val serializedLocationClass = getString("locationClass")
      // Deserialize the location argument and convert it to LocationTileInterface
      locationTile = LocationFeedManager.deserializeLocation(serializedLocation,
          serializedLocationClass)
    }

    // Create the detail fragment, pass on all of the arguments
    val mediaFragment = CustomAlertDetailFragment.newInstance(customAlert, locationTile, bounds)

    // Display fragment within activity frame, in place of one restored without its arguments
    supportFragmentManager.beginTransaction()
        .replace(android.R.id.content, mediaFragment)
        .commit()
  }

  /**
   * The activity sets no layout of its own, so the toolbar views are looked up only once the
   * fragment is attached.
   */
  override public fun onFragmentAttached(inFragment: Fragment) {
    setSupportActionBar(findViewById(R.id.toolbar))
    // Falls back to an empty title when no location was passed.
    val displayName = locationTile?.name ?: ""
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      title = displayName
    }
    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.let {
      it.title = displayName
    }
  }

  override public fun onOptionsItemSelected(item: MenuItem): Boolean =
      when (item.itemId) {
        android.R.id.home -> {
          // Routed through onBackPressed so Up gets the same exit animation; returning true
          // consumes the event.
          onBackPressed()
          true
        }
        else -> super.onOptionsItemSelected(item)
      }

  public companion object {
    /**
     * Launchers must put extras under these keys for onCreate to find them.
     */
    public const val KEY_CUSTOM_ALERT: String = "alert"
    public const val KEY_BOUNDS: String = "bounds"
    public const val KEY_LOCATION: String = "location"
  }
}
