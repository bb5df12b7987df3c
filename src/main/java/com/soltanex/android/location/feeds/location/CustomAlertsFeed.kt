package com.soltanex.android.location.feeds.location

import app.weather.CustomAlertsRefreshAction
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.WeakObserver
import com.soltanex.android.location.TileHelper
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.push.PushAlert
import java.util.Locale

/**
 * This feed fetches nothing itself. DeviceAlertsFeedManager does the fetching, and this class is
 * told about results through the CustomAlertsRefreshAction observer.
 */
class CustomAlertsFeed(inLocation: LatLng) : LocationFeed(inLocation) {
    companion object {
        fun setCustomAlertsAllowed(inAllowed: Boolean) = DeviceAlertsFeedManager.setCustomAlertsAllowed(inAllowed)
    }

    var locationIdValue: String? = null
    var alerts: List<CustomAlert>? = arrayListOf()
    var customAlerts: List<CustomAlert>? = arrayListOf()
    var heavyRainAlerts: List<CustomAlert>? = arrayListOf()
    var tropicalThreatAlerts: List<CustomAlert>? = arrayListOf()

    /**
     * The tileValue will be used to determine if the location changes enough to invalidate the feed.
     */
    private var tileValue: String? = TileHelper.getTileForLocation(inLocation)

    init {
        // Creating a feed resets the manager's in-progress flag, so the first refresh for this
        // location is not skipped.
        DeviceAlertsFeedManager.invalidateFeed()

        // The observer is weak, so the manager's subscription does not keep this feed alive.
        val observer = WeakObserver(this)
        observer.observe(DeviceAlertsFeedManager, CustomAlertsRefreshAction(DeviceAlertsFeedManager, this))
    }

    fun getAlertsCount(): Int = alerts?.size ?: 0
    fun getCustomAlertsCount(): Int = customAlerts?.size ?: 0
    fun getHeavyRainAlertsCount(): Int = heavyRainAlerts?.size ?: 0
    fun getTropicalThreatAlertsCount(): Int = tropicalThreatAlerts?.size ?: 0

    fun customAlertForPushAlert(inAlert: PushAlert?): CustomAlert? {
        // Bail immediately if we don't have a custom push alert
        val pushAlert = inAlert ?: return null
        if (pushAlert.alertCategory != PushAlert.Category.CUSTOM) return null

        // Prefer to use the active event id first
        alerts?.firstOrNull { it.eventId() != null && it.eventId() == pushAlert.eventId }?.also { return it }

        // Next Fall back to attempting to use type
        alerts?.firstOrNull {
            // Type matching ignores case. Two nulls compare equal, so a push alert with no
            // customType matches the first alert that has no type.
            pushAlert.customType?.lowercase(Locale.getDefault()) == it.type()?.lowercase(Locale.getDefault())
        }?.also { return it }

        return null
    }

    fun setLocationId(inLocationId: String) {
        locationIdValue = inLocationId
    }

    /**
     * Needs to be here to keep the compiler happy.
     */
    override fun requestUrlString(): String? = null
    override fun requestParameters(): Map<String, String>? = null
    override fun parseObject(inData: Any?, inError: String?) = Unit

    override fun refresh(inForceRefresh: Boolean) {
        DeviceAlertsFeedManager.refresh()
    }

    /**
     * Inject some additional logic to determine if the location has moved into another tile. If the location has moved
     * then we need to invalidate the Device Alerts feed manager. Also need to allow the super class do it's thing so
     * that the rest of the location framework keeps working.
     */
    override fun setLocation(inLocation: LatLng) {
        val tile = TileHelper.getTileForLocation(inLocation)

        // If the tiles don't match and we have a tileValue to compare against then that means we have a significant move
        // Since alerts depend on tile the Feed Manager must be invalidated to details about the tile.
        tileValue?.takeIf { tile != it }?.also { DeviceAlertsFeedManager.invalidateFeed() }
        tileValue = tile
        // Delegate to super to keep the rest of the location framework updating.
        super.setLocation(inLocation)
    }
}
