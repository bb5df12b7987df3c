package com.soltanex.android.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import app.location.callbacks.FeedCallbackFunction;
import app.weather.AlertListResponseHandler;
import com.soltanex.android.core.extras.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltanex.android.location.feeds.Feed;
import com.soltanex.android.location.feeds.location.CustomAlertsFeed;
import com.soltanex.android.location.feeds.location.DeviceAlertsFeedManager;
import com.soltanex.android.location.feeds.location.LocationAlertFeed;
import com.soltanex.android.location.feeds.model.locationalert.Alert;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The library's location alert feeds, fed the push server's replies through their own handlers. */
@RunWith(RobolectricTestRunner.class)
public class LocationAlertFeedsRulesTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 20: a tile's alert list follows the server: a reply replaces the alerts (the feed's level is the
    // highest one), a failed refresh keeps them, an empty list clears them.
    @Test
    public void nwsAlertFeedFollowsTheServerAndSurvivesAFailedRefresh() {
        LocationAlertFeed feed = new LocationAlertFeed(new LatLng(35.9, -97.9));
        AlertListResponseHandler handler = new AlertListResponseHandler(feed);

        handler.invoke(json("{'OUTPUT':[{'TYPE':'TOA','ID':'A1','END':'2000000000'},"
                + "{'TYPE':'TOW','ID':'A2','END':'2000000000'}]}"), null);
        idle();
        assertEquals(2, feed.getFeedItemsCount());
        assertEquals(Alert.EnumAlertLevel.WARNING, feed.getMaxAlertLevel());
        assertEquals(Feed.EnumFeedStatus.DONE, feed.getMStatus());

        handler.invoke(null, new IOException("offline"));
        idle();
        assertEquals(Feed.EnumFeedStatus.FAILED, feed.getMStatus());
        assertEquals(2, feed.getFeedItemsCount());

        handler.invoke(json("{'OUTPUT':[]}"), null);
        idle();
        assertEquals(0, feed.getFeedItemsCount());
        assertEquals(Alert.EnumAlertLevel.CLEAR, feed.getMaxAlertLevel());
    }

    private static String event(String id, String type) {
        return "{'id':'" + id + "','title':'t','expireTime':'2099-01-01T00:00:00Z','text':'x','eventType':{'type':'" + type + "'}}";
    }

    // Jobs 21-23: the device's active events are kept only for ops/WDT types and split by type into the
    // custom, heavy-rain and tropical lists; a reply with no events left empties them.
    @Test
    public void activeEventsAreFilteredAndSplitByType() {
        CustomAlertsFeed feed = new CustomAlertsFeed(new LatLng(35.95, -97.95));
        feed.setLocationId("rules1");

        FeedCallbackFunction.deviceAlertsResponse.invoke(json("{'activeEventLocations':[{'locationId':'rules1','activeEvents':["
                + event("o1", "WEATHEROPS_OPS") + "," + event("r1", "WDT_HEAVY_RAIN") + ","
                + event("t1", "WDT_TROPICAL_THREAT") + "," + event("x1", "NEWSROOM_NOTE") + "]}]}"), null);
        idle();
        assertEquals(3, feed.getAlertsCount());
        assertEquals("o1", feed.getCustomAlerts().get(0).identifier());
        assertEquals("r1", feed.getHeavyRainAlerts().get(0).identifier());
        assertEquals("t1", feed.getTropicalThreatAlerts().get(0).identifier());
        assertEquals(1, feed.getCustomAlertsCount());

        FeedCallbackFunction.deviceAlertsResponse.invoke(
                json("{'activeEventLocations':[{'locationId':'rules1','activeEvents':[]}]}"), null);
        idle();
        assertEquals(0, feed.getCustomAlertsCount());
        assertEquals(0, feed.getHeavyRainAlertsCount());
        assertEquals(0, feed.getTropicalThreatAlertsCount());
    }

    // Job 21: a failed read of the device's active events leaves its error with the manager, not a success.
    @Test
    public void aFailedActiveEventsReadKeepsItsError() {
        FeedCallbackFunction.deviceAlertsResponse.invoke(null, new IOException("offline"));
        assertEquals("offline", DeviceAlertsFeedManager.INSTANCE.getLastError());
    }
}
