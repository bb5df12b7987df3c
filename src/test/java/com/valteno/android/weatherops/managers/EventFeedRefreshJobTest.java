/*
 * Checks DataManager's feed refresh against a PushServer, installed before each test, that answers
 * the shared and ranged active-events paths with fixed JSON. setUp gives push a device id and key,
 * invalidates both feeds so earlier data cannot satisfy the checks, starts a fresh process
 * lifecycle and registers a Listener that counts announcements on the event bus. The tests wait
 * with within, which keeps the main looper running while refreshes finish. tearDown moves the
 * process back to CREATED, unregisters the listener and forgets the device.
 */
package com.valteno.android.weatherops.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.lifecycle.Lifecycle;
import com.soltanex.android.core.events.EventBusHelper;
import com.soltanex.android.location.ProcessLifecycle;
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert;
import com.soltanex.android.push.PushManager;
import com.soltanex.android.push.PushServer;
import com.valteno.android.weatherops.events.EventDataManagerUpdated;
import com.valteno.android.weatherops.events.EventSharedLocationEventFeedUpdated;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 35: while the app is in the foreground, DataManager's timers refresh the shared and ranged event feeds
 * from the push server's active events and announce the new data once.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFeedRefreshJobTest {
    /**
     * One shared location, id 12, with one active event; the feed is read back by that id.
     */
    private static final String EVENTS =
            "{\"activeEvents\":[{\"id\":12,\"activeEvents\":[{\"id\":\"e1\",\"title\":\"Heavy rain\",\"eventKey\":\"k1\"}]}]}";

    /**
     * One ranged location; the ranged feed is read by its location_id L5, not its numeric id.
     */
    private static final String RANGED =
            "{\"activeEvents\":[{\"id\":40,\"location_id\":\"L5\",\"activeEvents\":[{\"id\":\"e2\",\"title\":\"Lightning\"}]}]}";

    public static class Listener {
        public int updates;
        public int sharedUpdates;

        @Subscribe
        public void onEvent(EventSharedLocationEventFeedUpdated event) {
            sharedUpdates++;
        }

        @Subscribe
        public void onEvent(EventDataManagerUpdated event) {
            updates++;
        }
    }

    private Application app;
    private PushServer server;
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application so the app holds INTERNET when it calls the push
        // server.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        server = PushServer.install()
                .reply("/shared_locations_active_events", EVENTS)
                .reply("/ranged_locations_active_events", RANGED);
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        // Both feeds start empty, so the waits below pass only on data fetched in this test.
        DataManager.INSTANCE.getLocationFeedManager().getSharedLocationEventFeed().invalidate();
        DataManager.INSTANCE.getLocationFeedManager().getRangedLocationEventFeed().invalidate();
        // A fresh lifecycle per test, so the foreground state does not carry over from an earlier
        // test.
        ProcessLifecycle.fresh(app);
        EventBusHelper.INSTANCE.register(listener);
    }

    @After
    public void tearDown() {
        ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
        EventBusHelper.INSTANCE.unregister(listener);
        PushManager.INSTANCE.forgetDevice();
    }

    /**
     * Each pass idles the main looper first, then checks the condition, then sleeps 20 ms; returns
     * true on the first pass the condition holds and false once millis have passed, or at once
     * without checking when millis is zero or less.
     */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void inTheForegroundTheFeedsFillFromTheActiveEventsAndTheUpdateIsAnnounced() throws InterruptedException {
        LocationFeedManager feeds = DataManager.INSTANCE.getLocationFeedManager();
        // Moving to STARTED puts the process in the foreground, which starts DataManager's timers.
        ProcessLifecycle.moveTo(Lifecycle.State.STARTED);

        assertTrue("the shared feed reads the active events",
                within(5000, () -> !feeds.getSharedLocationEventFeed().events(Collections.singletonList(12)).isEmpty()));
        List<CustomAlert> shared = feeds.getSharedLocationEventFeed().events(Collections.singletonList(12));
        // The alert carries its location's id, 12, as a string.
        assertEquals("12", shared.get(0).alertableLocationId());
        // The shared request asks for a limited set of fields through its fields query parameter.
        assertTrue(server.requests.get(server.indexOf("GET", "/shared_locations_active_events")).url().query().contains("fields="));
        assertTrue("the ranged feed, by the ranged location", within(5000, () -> !feeds.getRangedLocationEventFeed().events("L5").isEmpty()));

        assertTrue("DataManager announces the new data", within(3000, () -> listener.updates > 0));

        // in the background the timers stop: no more announcements
        ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
        // After the move to CREATED, even a direct updateSharedFeed must bring no new DataManager
        // announcement within 1.5 seconds.
        int before = listener.updates;
        feeds.updateSharedFeed();
        assertFalse(within(1500, () -> listener.updates > before));
    }

    @Test
    public void activeEventsOfTwoLocationsAreHandedToTheFeedOnce() throws InterruptedException {
        // Replaces the canned reply with two locations, 12 and 13, with one event each.
        server.reply("/shared_locations_active_events", "{\"activeEvents\":["
                + "{\"id\":12,\"activeEvents\":[{\"id\":\"e1\",\"title\":\"Heavy rain\"}]},"
                + "{\"id\":13,\"activeEvents\":[{\"id\":\"e3\",\"title\":\"Hail\"}]}]}");
        // Refreshes directly, without going through the foreground timers.
        DataManager.INSTANCE.getLocationFeedManager().getSharedLocationEventFeed().refresh();

        assertTrue(within(5000, () -> listener.sharedUpdates > 0));
        // Waits half a second more for a second announcement; its result is ignored, and the check
        // below requires the count to still be 1.
        within(500, () -> listener.sharedUpdates > 1);
        assertEquals(1, listener.sharedUpdates);
        // Both events are held, one per location.
        assertEquals(2, DataManager.INSTANCE.getLocationFeedManager().getSharedLocationEventFeed().events(Arrays.asList(12, 13)).size());
    }
}
