/*
 * Tracks a set of locations and company assets, owns a shared and a ranged location event feed,
 * and relays feed-update events from the event bus as a single EventLocationFeedManagerUpdated
 * post. setLocations and setAssets replace the tracked sets only when their feedIdentifier sets
 * differ, then call refreshFeeds or updateSharedFeed. The @Subscribe handlers run on the main
 * thread and are registered through EventBusHelper in onResume and unregistered in onPause. The
 * companion object switches on the concrete type of a LocationTileInterface, Location or
 * WxOpsCompanyAsset, to reach its feeds and alert lists, and returns null, 0 or an empty list for
 * null or any other type.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationSerializer
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.FeedManager
import com.soltanex.android.location.feeds.events.EventCustomAlertsFeedUpdated
import com.soltanex.android.location.feeds.events.EventLightningFeedUpdated
import com.soltanex.android.location.feeds.events.EventLocationAlertFeedUpdated
import com.soltanex.android.location.feeds.events.EventMegaFeedUpdated
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.valteno.android.weatherops.events.EventLocationFeedManagerUpdated
import com.valteno.android.weatherops.events.EventRangedLocationEventFeedUpdated
import com.valteno.android.weatherops.events.EventSharedLocationEventFeedUpdated
import com.valteno.android.weatherops.feeds.RangedLocationEventFeed
import com.valteno.android.weatherops.feeds.SharedLocationEventFeed
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocationFeedManager {

  /**
   * Starts at Date.distantPast() so it reads as never updated; only the shared and ranged feed
   * handlers move it forward.
   */
  var lastUpdated: Date = Date.distantPast()

  var sharedFeedLastUpdated: Date = Date.distantPast()

  var rangedFeedLastUpdated: Date = Date.distantPast()

  /**
   * add and remove compare entries by equality, while setAssets and setLocations decide whether
   * anything changed by comparing feedIdentifier values.
   */
  private var assets: MutableSet<WxOpsCompanyAsset> = mutableSetOf()
  private var locations: MutableSet<Location> = mutableSetOf()

  val sharedLocationEventFeed = SharedLocationEventFeed()
  val rangedLocationEventFeed = RangedLocationEventFeed()

  fun add(location: Location) {

    if (locations.contains(location)) return

    locations.add(location)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventSharedLocationEventFeedUpdated) {

    // Each Date() call takes its own reading, so lastUpdated and sharedFeedLastUpdated may differ
    // slightly.
    lastUpdated = Date()
    sharedFeedLastUpdated = Date()

    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  fun remove(location: Location) {

    if (!locations.contains(location)) return

    locations.remove(location)
  }

  fun add(asset: WxOpsCompanyAsset) {

    if (assets.contains(asset)) return

    assets.add(asset)
  }

  fun remove(asset: WxOpsCompanyAsset) {

    if (!assets.contains(asset)) return

    assets.remove(asset)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventRangedLocationEventFeedUpdated) {
    lastUpdated = Date()
    rangedFeedLastUpdated = Date()

    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  /**
   * Mega, location-alert, custom-alert and lightning updates are passed on without touching any
   * timestamp.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventMegaFeedUpdated) {
    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventLocationAlertFeedUpdated) {
    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventCustomAlertsFeedUpdated) {
    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(inEvent: EventLightningFeedUpdated) {
    // Bubble message
    EventLocationFeedManagerUpdated.post()
  }

  /**
   * Refreshes the ranged feed once, then sets refresh intervals on each tracked location's alert
   * list, mega and custom alerts feeds, skipping any that are null; assets are not visited here.
   */
  private fun refreshFeeds() {

    rangedLocationEventFeed.refresh()

    locations.forEach {

      alertListFeed(it)?.setRefreshInterval(50000L)

      megaFeed(it)?.setRefreshInterval(590000L)

      FeedManager.getCustomAlertsFeed(it)?.setRefreshInterval(50000L)
    }
  }

  fun onPause() {
    EventBusHelper.unregister(this)
  }

  fun onResume() {
    EventBusHelper.register(this)
  }

  /**
   * Only identifiers are compared, so a list with the same IDs, for example current {a, b} and new
   * {b, a}, returns early and keeps the old objects without refreshing.
   */
  fun setAssets(assetList: List<WxOpsCompanyAsset>) {

    val currentIDs = assets.map { it.feedIdentifier }.toSet()
    val newIDs = assetList.map { it.feedIdentifier }.toSet()

    if (currentIDs == newIDs) return

    currentIDs.subtract(newIDs)

    assets.filter { currentIDs.contains(it.feedIdentifier) }
        .forEach { remove(it) }

    // toMutableSet builds a new set, so later changes to assetList don't reach it, and entries
    // equal to one another collapse into one.
    assets = assetList.toMutableSet()

    // Asset changes refresh the shared feed, while location changes in setLocations go through
    // refreshFeeds instead.
    updateSharedFeed()
  }

  fun setLocations(locationList: List<Location>) {

    val currentIDs = locations.map { it.feedIdentifier }.toSet()
    val newIDs = locationList.map { it.feedIdentifier }.toSet()

    if (currentIDs == newIDs) return

    currentIDs.subtract(newIDs)

    locations.filter { currentIDs.contains(it.feedIdentifier) }
        .forEach { remove(it) }

    locations = locationList.toMutableSet()

    refreshFeeds()
  }

  /**
   * Refreshes the shared feed first, then the ranged feed and the per-location feeds.
   */
  fun update() {

    sharedLocationEventFeed.refresh()

    refreshFeeds()
  }

  /**
   * Updates a [SharedLocationEventFeed]
   */
  fun updateSharedFeed() {

    // Unlike update, this calls invalidate before refresh.
    sharedLocationEventFeed.invalidate()
    sharedLocationEventFeed.refresh()
  }

  /**
   * Queries the shared feed with the asset's ring IDs and splits the result by eventType, so each
   * item lands in exactly one list. For types [X, WDT_HEAVY_RAIN, X], alerts gets 2 items,
   * heavyRains 1 and tropicalThreats 0.
   */
  fun customAlerts(asset: WxOpsCompanyAsset): customAlerts {

    val eventItems = sharedLocationEventFeed.events(locations = asset.ringsIds().toList())

    val alerts = eventItems.filter { it.eventType() != "WDT_HEAVY_RAIN" && it.eventType() != "WDT_TROPICAL_THREAT" }
    val heavyRains = eventItems.filter { it.eventType() == "WDT_HEAVY_RAIN" }
    val tropicalThreats = eventItems.filter { it.eventType() == "WDT_TROPICAL_THREAT" }

    return customAlerts(alerts, heavyRains, tropicalThreats)
  }

  /**
   * Returns the shared feed's point events for the asset's ring IDs as they are, with no
   * filtering.
   */
  fun pointAlerts(asset: WxOpsCompanyAsset): List<ActiveLightning> {

    val lightningPoints = sharedLocationEventFeed.pointEvents(locations = asset.ringsIds().toList())

    return lightningPoints
  }

  companion object {

    /**
     * Returns null when the JSON doesn't parse to an object or no serializer name is given. The
     * name is matched against the fully qualified names of the two serializers, and any other name
     * also yields null. A ClassNotFoundException is swallowed into null, while other exceptions
     * propagate.
     */
    fun deserializeLocation(inJson: String?, inSerializerClass: String?): LocationTileInterface? {

      val json = inJson.toJsonObjectNullable() ?: return null
      if (inSerializerClass == null) return null

      try {

        val wxOpsCompanyAssetSerializerClass = WxOpsCompanyAssetSerializer::class.qualifiedName
        val locationSerializerClass = LocationSerializer::class.qualifiedName

        when (inSerializerClass) {
          wxOpsCompanyAssetSerializerClass -> {

            val companyAsset = WxOpsCompanyAssetSerializer.deserialize(json)

            return companyAsset
          }
          locationSerializerClass -> {

            val location = LocationSerializer.deserialize(json)

            return location
          }
        }
      }
      catch (inIgnored: ClassNotFoundException) {
      }

      return null
    }

    fun alerts(location: LocationTileInterface?): List<Alert> {
      // Empty when there is no alert list feed or its feedItems is null.
      return alertListFeed(location)?.feedItems ?: emptyList()
    }

    /**
     * A null location falls to the else branch, so callers such as refreshFeeds can use ?. on the
     * result.
     */
    fun megaFeed(location: LocationTileInterface?): MegaFeed? {

      return when (location) {

        is Location -> location.megaFeed
        is WxOpsCompanyAsset -> location.megaFeed
        else -> null
      }
    }

    fun customAlerts(location: LocationTileInterface?): List<CustomAlert> {

      return when (location) {

        is Location -> location.customAlerts
        is WxOpsCompanyAsset -> location.customAlerts
        else -> emptyList()
      }
    }

    fun lightningAlerts(location: LocationTileInterface?): List<ActiveLightning> {

      return when (location) {

        is Location -> location.lightningAlerts
        is WxOpsCompanyAsset -> location.lightningAlerts
        else -> emptyList()
      }
    }

    fun alertListFeed(location: LocationTileInterface?): LocationAlertFeed? {

      return when (location) {

        is Location -> location.alertListFeed
        is WxOpsCompanyAsset -> location.alertListFeed
        else -> null
      }
    }

    fun alertListFeedCount(location: LocationTileInterface?): Int {

      // Falls back to 0 when there is no feed or its count is null.
      return alertListFeed(location)?.feedItemsCount ?: 0
    }

    /**
     * Reads the list straight from the location or asset object; this does not query the shared
     * feed, unlike the instance customAlerts method.
     */
    fun heavyRainAlerts(location: LocationTileInterface?): List<CustomAlert> {
      return when (location) {

        is Location -> location.heavyRainAlerts
        is WxOpsCompanyAsset -> location.heavyRainAlerts
        else -> emptyList()
      }

    }

    fun tropicalThreatAlerts(location: LocationTileInterface?): List<CustomAlert> {
      return when (location) {

        is Location -> location.tropicalThreatAlerts
        is WxOpsCompanyAsset -> location.tropicalThreatAlerts
        else -> emptyList()
      }
    }
  }
}
