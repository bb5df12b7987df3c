/*
 * Extension properties give Location and WxOpsCompanyAsset the same set of feed and alert
 * accessors, so callers can handle either type alike. Location reads its forecast, alert and
 * custom-alert feeds through FeedManager, and falls back to empty lists when a feed is absent.
 * Assets have no forecast or alert-list feed, and take their custom, heavy-rain, tropical and
 * lightning data from DataManager.locationFeedManager. alertCount adds the five alert lists, so
 * each read of it runs every getter again.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.location.Location
import com.soltanex.android.location.feeds.FeedManager
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

val Location.feedIdentifier: String
    get() = identifier

/**
 * Joins the display name and asset id with a single space between them.
 */
val WxOpsCompanyAsset.feedIdentifier: String
    get() = "${this.displayName()} ${this.assetId()}"

val Location.megaFeed: MegaFeed?
    get() = FeedManager.getForecastFeed(this)

val WxOpsCompanyAsset.megaFeed: MegaFeed?
    get() = null

val Location.alertListFeed: LocationAlertFeed?
    get() = FeedManager.getAlertFeed(this)

val WxOpsCompanyAsset.alertListFeed: LocationAlertFeed?
    get() = null

val Location.alerts: List<Alert>
    get() = alertListFeed?.feedItems ?: emptyList()

/**
 * alertListFeed is always null for an asset, so this always yields an empty list.
 */
val WxOpsCompanyAsset.alerts: List<Alert>
    get() = alertListFeed?.feedItems ?: emptyList()

/**
 * The custom-alerts feed is fetched again for this list, for heavyRainAlerts and for
 * tropicalThreatAlerts.
 */
val Location.customAlerts: List<CustomAlert>
    get() = FeedManager.getCustomAlertsFeed(this)?.customAlerts ?: emptyList()

val WxOpsCompanyAsset.customAlerts: List<CustomAlert>
    get() = DataManager.locationFeedManager.customAlerts(this).weatherOpsAlerts

/**
 * Lightning is looked up by rangedLocationId in the ranged event feed rather than through
 * FeedManager.
 */
val Location.lightningAlerts: List<ActiveLightning>
    get() = DataManager.locationFeedManager.rangedLocationEventFeed.pointEvents(this.rangedLocationId)

val WxOpsCompanyAsset.lightningAlerts: List<ActiveLightning>
    get() = DataManager.locationFeedManager.pointAlerts(this)

val Location.heavyRainAlerts: List<CustomAlert>
    get() = FeedManager.getCustomAlertsFeed(this)?.heavyRainAlerts ?: emptyList()

val WxOpsCompanyAsset.heavyRainAlerts: List<CustomAlert>
    get() = DataManager.locationFeedManager.customAlerts(this).heavyRain

val Location.tropicalThreatAlerts: List<CustomAlert>
    get() = FeedManager.getCustomAlertsFeed(this)?.tropicalThreatAlerts ?: emptyList()

val WxOpsCompanyAsset.tropicalThreatAlerts: List<CustomAlert>
    get() = DataManager.locationFeedManager.customAlerts(this).tropicalThreat

/**
 * Every term fetches its feed again. For example, 2 alerts, 1 custom, 0 lightning, 3 heavy rain
 * and 0 tropical give 6.
 */
val Location.alertCount: Int
    get() = this.alerts.count() +
            this.customAlerts.count() +
            this.lightningAlerts.count() +
            this.heavyRainAlerts.count() +
            this.tropicalThreatAlerts.count()

/**
 * For an asset the alerts term is always 0.
 */
val WxOpsCompanyAsset.alertCount: Int
    get() = this.alerts.count() +
            this.customAlerts.count() +
            this.lightningAlerts.count() +
            this.heavyRainAlerts.count() +
            this.tropicalThreatAlerts.count()
