package com.soltanex.android.location.feeds

import com.soltanex.android.location.EnumLocationManagerEvents
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.LocationTile
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.TileHelper
import com.soltanex.android.location.feeds.location.CustomAlertsFeed
import com.soltanex.android.location.feeds.location.LightningFeed
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.location.feeds.location.StormReportFeed
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.extensions.falseIfNull
import com.soltanex.android.utils.helpers.DateHelper
import java.util.Observer

/**
 * Manages all of the feeds for locations.  The locations provide the feeds.
 */
internal object FeedManager {

    // Feeds, keyed by tile
    private val forecastFeeds = HashMap<String, MegaFeed>()
    private val alertFeeds = HashMap<String, LocationAlertFeed>()
    private val customAlertsFeeds = HashMap<String, CustomAlertsFeed>()
    private val lightningFeeds = HashMap<String, LightningFeed>()
    private val stormReportFeeds = HashMap<String, StormReportFeed>()

    /**
     * Tiles seen at the last completed location refresh, used to find tiles that disappeared.
     */
    private var activeTiles = HashSet<String>()

    fun removeKeys(dictionary: HashMap<String, *>?, inKeys: HashSet<String>) {
        for (key in inKeys)
            dictionary?.remove(key)
    }

    /**
     * Returns all types of alerts for a location
     */
    fun activeAlertTypesForLocation(inLocation: LocationTileInterface): Set<String> {
        // Calling this also creates and starts the alert feed when the tile has none yet.
        val feed = getAlertFeed(inLocation)
        val result = HashSet<String>()

        // Unpack our alerts
        val alerts = feed?.feedItems ?: ArrayList()

        // And pull out the types
        if (alerts.isNotEmpty()) {
            for (alert in alerts) {
                // Alerts with no expiration date or one already past are skipped; the set removes
                // duplicate types.
                if (!(alert.expirationDate()?.isFuture()).falseIfNull()) { continue }

                alert.type()?.let { result.add(it) }
            }
        }

        return result
    }

    /**
     * Returns all alerts for a location
     */
    fun alertsForLocation(inLocation: LocationTileInterface): List<Alert>? {
        val feed = getAlertFeed(inLocation)

        // Unpack our alerts
        return if (feed != null) feed.feedItems else ArrayList()
    }

    /**
     * Returns the alert feed for a location
     */
    fun getAlertFeed(inLocation: LocationTileInterface?): LocationAlertFeed? {
        // Validate our tile and identifier
        val tile = inLocation?.tile ?: return null

        var feed = alertFeeds[tile]

        if ( feed == null ) {
            val latLng = TileHelper.getLatLngForTile(tile)

            feed = LocationAlertFeed(latLng)
            // Alerts poll every minute; each new feed is force-refreshed once before being cached.
            feed.setRefreshInterval(DateHelper.MILLIS_PER_MINUTE)
            feed.setTile(tile)
            feed.refresh(true)

            alertFeeds[tile] = feed
        }
        return feed
    }

    /**
     * Returns the custom alerts feed for a location
     */
    fun getCustomAlertsFeed(inLocation: LocationTileInterface?): CustomAlertsFeed? {
        // Validate our tile and identifier
        val tile = inLocation?.tile
        // A null identifier returns here before the tile check below runs.
        val identifier = inLocation?.identifier ?: return null

        if (tile == null || identifier == null) { return null }

        var feed = customAlertsFeeds[tile]

        if ( feed == null ) {
            val latLng = TileHelper.getLatLngForTile(tile)

            feed = CustomAlertsFeed(latLng)
            feed.setRefreshInterval(DateHelper.MILLIS_PER_MINUTE)
            feed.setLocationId(identifier)
            feed.refresh(true)

            customAlertsFeeds[tile] = feed
        }
        return feed
    }

    /**
     * Returns the forecast for a location
     */
    fun getForecastFeed(inLocation: LocationTileInterface?): MegaFeed? {
        // Validate our tile and identifier
        val tile = inLocation?.tile ?: return null

        var feed = forecastFeeds[tile]

        if ( feed == null ) {
            val latLng = TileHelper.getLatLngForTile(tile)

            feed = MegaFeed(latLng)
            // Forecasts poll every ten minutes.
            feed.setRefreshInterval(600000)
            feed.refresh(true)

            forecastFeeds[tile] = feed
        }
        return feed
    }

    /**
     * Returns the lightning feed for a location
     */
    fun getLightningFeed(inLocation: LocationTileInterface?): LightningFeed? {
        // Validate our tile and identifier
        val tile = inLocation?.tile
        val identifier = inLocation?.identifier

        if (tile == null || identifier == null) { return null }

        var feed = lightningFeeds[tile]

        if ( feed == null ) {
            val latLng = TileHelper.getLatLngForTile(tile)

            feed = LightningFeed(latLng)
            feed.setRefreshInterval(DateHelper.MILLIS_PER_MINUTE)
            feed.setLocationId(identifier)
            feed.refresh(true)

            lightningFeeds[tile] = feed
        }
        return feed
    }

    /**
     * Returns the storm report feed for a location
     */
    fun getStormReportFeed(inLocation: LocationTileInterface?): StormReportFeed? {
        // Validate our tile and identifier
        val tile = inLocation?.tile ?: return null

        var feed = stormReportFeeds[tile]

        if ( feed == null ) {
            val latLng = TileHelper.getLatLngForTile(tile)

            feed = StormReportFeed(latLng)
            // Storm reports poll every five minutes; they are not created during the tile
            // bootstrap below.
            feed.setRefreshInterval(300000)
            feed.refresh(true)

            stormReportFeeds[tile] = feed
        }
        return feed
    }

    /**
     * Refreshes all of the feeds for a location
     */
    fun refreshFeedsForLocation(inLocation: LocationTileInterface?, inForceRefresh: Boolean) {
        // Validate our tile and identifier
        val tile = inLocation?.tile ?: return

        val forecastFeed = forecastFeeds[tile]
        val lightningFeed = lightningFeeds[tile]
        val customAlertFeed = customAlertsFeeds[tile]
        val stormReportFeed = stormReportFeeds[tile]
        val locationAlertsFeed = alertFeeds[tile]

        forecastFeed?.refresh( inForceRefresh )
        lightningFeed?.refresh( inForceRefresh )
        customAlertFeed?.refresh( inForceRefresh )
        stormReportFeed?.refresh( inForceRefresh )
        locationAlertsFeed?.refresh( inForceRefresh )
    }

    /**
     * Feeds are only dropped from the maps; requests already in flight are not cancelled.
     */
    fun remove(inLocation: LocationTileInterface?){
        // Validate our tile and identifier
        val tile = inLocation?.tile ?: return

        val keys = HashSet<String>()

        keys.add(tile)

        this.removeKeys(forecastFeeds, keys)
        this.removeKeys(alertFeeds, keys)
        this.removeKeys(customAlertsFeeds, keys)
        this.removeKeys(lightningFeeds, keys)
        this.removeKeys(stormReportFeeds, keys)
    }


    init{
        // Observers run on LocationManager events; the set starts empty so the first
        // REFRESH_COMPLETE removes nothing.
        activeTiles = HashSet()

        LocationManager.addObserver(Observer { _, arg ->
            if (arg is EnumLocationManagerEvents) {
                // Only a completed refresh is handled for now
                when (arg) {
                    EnumLocationManagerEvents.REFRESH_COMPLETE -> { // We have new data, let's deal with our diff
                        val newTiles = HashSet(LocationManager.locationTiles)

                        // Ensure we don't have any stale objects.  Remove them if they don't exist.
                        for (tile in activeTiles) {
                            // Removal happens before the bootstrap so a tile that disappeared is
                            // not kept alive.
                            if (!newTiles.contains(tile)) { remove(LocationTile(tile)) }
                        }

                        // Make sure we bootstrap in our dictionaries so we can listen to notifications
                        for (tile in newTiles) {
                            val locationTile = LocationTile(tile)
                            // The get calls create missing feeds as a side effect; their return
                            // values are ignored.
                            getForecastFeed(locationTile)
                            getAlertFeed(locationTile)
                            getCustomAlertsFeed(locationTile)
                            getLightningFeed(locationTile)
                        }

                        // Store off the tiles
                        activeTiles = newTiles
                    }
                    else -> {}
                }
            }
        })
    }
}
