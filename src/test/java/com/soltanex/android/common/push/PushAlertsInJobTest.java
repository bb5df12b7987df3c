/*
 * Robolectric tests that feed JSON payloads to FirebasePushService and check where each alert ends
 * up. It becomes a notification in the background or when no screen is resumed, and a
 * PushDialogFragment on a resumed screen in the foreground; the tests also check the tone and the
 * tap and delete intents a notification carries. Each test starts with the service's companion
 * flags cleared and a fresh process lifecycle in CREATED, because ProcessLifecycleOwner and
 * companion state outlive a single test. After each test the process is moved back to CREATED. The
 * receive helper is the one way alerts arrive. The last test also routes network calls through
 * TestServer.
 */
package com.soltanex.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import android.net.Uri;
import com.soltanex.android.location.ProcessLifecycle;
import com.google.firebase.messaging.RemoteMessage;
import com.soltanex.android.common.events.EventPushAlertReceived;
import com.soltanex.android.push.PushAlert;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.authentication.GatekeeperActivity;
import com.valteno.android.weatherops.fragments.asset.AssetListJobTest;
import com.valteno.android.weatherops.fragments.location.LocationActivity;
import com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertDetailActivity;
import com.valteno.android.weatherops.managers.DataManager;
import com.valteno.android.weatherops.managers.TestServer;
import com.soltanex.android.core.events.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;
import java.time.Duration;
import android.os.Looper;

/** Job 32: a push alert arrives as a dialog in the foreground, else as a notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertsInJobTest {
    /**
     * Alert id A1 with sound ffw.aiff; the first test expects that sound to be played from the raw
     * resource ending /raw/ffw.
     */
    private static final String FLOOD =
            "{\"aps\":{\"sound\":\"ffw.aiff\",\"alert\":{\"body\":\"Flash Flood Warning for Riverside\",\"alertid\":\"A1\"}}}";
    /**
     * Alert id M1, which the tapped-media test expects PushAlert to report as a media alert.
     */
    private static final String MEDIA =
            "{\"aps\":{\"sound\":\"qqq.aiff\",\"alert\":{\"body\":\"Station news\",\"alertid\":\"M1\"}}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Clears static state left by earlier tests, so a first alert isn't counted as a second
        // one (see the "(2)" text below) and isn't sent away from the dialog by a stale flag.
        FirebasePushService.Companion.clearUnhandledNotifications();
        FirebasePushService.Companion.setHandlingPushModalDialog(false);
        // Installs a registry in CREATED that only this app observes, so every test begins in the
        // background.
        ProcessLifecycle.fresh(app);
    }

    @After
    public void backToBackground() {
        // Puts the process back in CREATED so this test's app hears its onStop before the next
        // test replaces the registry.
        ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
    }

    private static void receive(FirebasePushService service, String payload) {
        // The service reads the JSON from the "payload" data key; "device" only fills the
        // builder's required target.
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("payload", payload).build());
        // Runs the work the service posted to the main looper so its results are visible before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inTheBackgroundAnAlertBecomesANotificationThatOpensMainActivityAndPlaysItsTone() {
        // No screen is built and the process is CREATED, so the alert must take the notification
        // path.
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        receive(service, FLOOD);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        // the app's own alert channel, made by WxOpsApplication
        assertEquals(app.getString(R.string.channelId), notification.getChannelId());
        // The channel must exist on the manager as well as be named on the notification, since
        // from API 26 a notification on a missing channel is not shown.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(app.getString(R.string.channelId)));
        assertEquals("Flash Flood Warning for Riverside", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tapping it opens MainActivity with the alert, which PushAlertHelper reads back
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        Intent tapIntent = tap.getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapIntent.getComponent().getClassName());
        // Decoding the tap intent here proves the notification stores A1 and the body where
        // PushAlertHelper looks for them.
        PushAlert alert = PushAlertHelper.INSTANCE.getPushAlertFromIntent(tapIntent);
        assertEquals("A1", alert.getAlertId());
        assertEquals("Flash Flood Warning for Riverside", alert.getMessage());

        // the alert's tone plays in the foreground service, which stops when the notification is dismissed
        Intent sound = shadowOf(app).getNextStartedService();
        // getNextStartedService takes services in start order, so the sound service must be the
        // first one this alert starts.
        assertEquals(PushAlertSoundService.class.getName(), sound.getComponent().getClassName());
        assertEquals("ACTION_START_PLAYBACK", sound.getAction());
        // The payload's ffw.aiff becomes the raw resource ffw, without its extension.
        assertTrue(sound.getStringExtra("SOUND_URI").endsWith("/raw/ffw"));
        assertNotNull(notification.deleteIntent);
        // Only the action is checked here; the intent's target class is not.
        assertEquals("ACTION_STOP_PLAYBACK", shadowOf(notification.deleteIntent).getSavedIntent().getAction());

        // a second alert replaces the first with a count
        receive(service, FLOOD);
        // Still one notification: the second alert replaces the first instead of adding one.
        assertEquals(1, notifications.getAllNotifications().size());
        // The 2 counts only this test's alerts because setUp cleared the unhandled list.
        assertEquals("Multiple weather alerts (2)",
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theSoundServiceRunsInTheForegroundWhileTheTonePlays() {
        // The same URI form the first test expects the push service to pass in SOUND_URI.
        Uri tone = Uri.parse("android.resource://" + app.getPackageName() + "/raw/ffw");
        // Registers a 1500 ms duration and 0 ms preparation delay for that source;
        // ShadowMediaPlayer fails on a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1500, 0));
        PushAlertSoundService service = Robolectric.buildService(PushAlertSoundService.class).create().get();
        // Calling onStartCommand directly with start id 1 starts playback without going through
        // startService.
        service.onStartCommand(new Intent(app, PushAlertSoundService.class).setAction("ACTION_START_PLAYBACK")
                .putExtra("SOUND_URI", tone.toString()), 0, 1);
        // A foreground service must post a notification while it runs.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // the tone ends: the service stops itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // dismissing the notification stops it at once
        PushAlertSoundService second = Robolectric.buildService(PushAlertSoundService.class).create().get();
        second.onStartCommand(new Intent(app, PushAlertSoundService.class).setAction("ACTION_START_PLAYBACK")
                .putExtra("SOUND_URI", tone.toString()), 0, 1);
        // The stop action arrives with start id 2 well before the 1500 ms tone ends, so stopping
        // must not wait for completion.
        second.onStartCommand(new Intent(app, PushAlertSoundService.class).setAction("ACTION_STOP_PLAYBACK"), 0, 2);
        assertTrue(shadowOf(second).isStoppedBySelf());
    }

    @Test
    public void inTheForegroundAnAlertShowsOneDialogAndLaterOnesBecomeNotifications() {
        // setup() takes GatekeeperActivity through create, start and resume, giving a resumed
        // screen to host the dialog.
        ActivityController<GatekeeperActivity> controller = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        // The registry is driven by hand, so a resumed activity does not move the process to the
        // foreground by itself.
        ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        receive(service, FLOOD);
        Fragment dialog = controller.get().getSupportFragmentManager().findFragmentByTag("PushDialogFragment");
        assertTrue(dialog instanceof PushDialogFragment);
        // A dialog shown means no notification for the same alert.
        assertEquals(0, notifications.getAllNotifications().size());

        // while the dialog shows, the next alert is a notification; closing the dialog lets the next one show again
        receive(service, FLOOD);
        // While the dialog is up, a second alert goes to a notification instead of a second
        // dialog.
        assertEquals(1, notifications.getAllNotifications().size());
        ((PushDialogFragment) dialog).dismiss();
        // dismiss() commits its removal asynchronously; idling lets it finish so the tag lookup
        // returns null.
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("PushDialogFragment"));
        receive(service, FLOOD);
        // A third alert shows a dialog again, even though a notification is still posted.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("PushDialogFragment") instanceof PushDialogFragment);
    }

    @Test
    public void inTheForegroundWithNoScreenResumedAnAlertBecomesANotification() {
        // the app is in the foreground, but its screen is paused (covered by a system dialog)
        ActivityController<GatekeeperActivity> controller = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
        // Pausing leaves the process STARTED, so the choice must depend on a resumed screen and
        // not on the process state alone.
        controller.pause();
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();

        receive(service, FLOOD);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        assertEquals("Flash Flood Warning for Riverside",
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aTappedMediaAlertReachesTheAppThroughMainActivity() {
        // Removes a sticky EventPushAlertReceived left by an earlier test.
        EventPushAlertReceived.Companion.clearStickyEvent();
        FirebasePushService service = Robolectric.buildService(FirebasePushService.class).create().get();
        receive(service, MEDIA);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The intent MainActivity is then launched with, as a tap would launch it.
        Intent tapIntent = shadowOf(notification.contentIntent).getSavedIntent();

        // caught as posted: a screen left open by an earlier test may consume the sticky event
        Received listener = new Received();
        EventBusHelper.INSTANCE.register(listener);
        Robolectric.buildActivity(MainActivity.class, tapIntent).setup();
        // Unregistering right after setup means the listener holds only what this launch posted.
        EventBusHelper.INSTANCE.unregister(listener);
        EventPushAlertReceived received = listener.event;
        assertNotNull(received);
        assertEquals("M1", received.pushAlert().getAlertId());
        // The media flag survives the trip through the notification and MainActivity.
        assertTrue(received.pushAlert().isMediaAlert());
    }

    @Test
    public void aTappedAssetAlertOpensTheAssetAndOnItTheAlertsDetail() throws Exception {
        // signed in, AssetListJobTest's assets on the device; South Yard's ring 601 has heavy rain; no device location
        TestServer server = TestServer.install();
        TestServer.signIn();
        // Replies are matched by path end: the asset list for company 7, three shared locations,
        // and active events in which location 601 has heavy-rain event r1.
        server.reply("company/7/mobile-asset-list", AssetListJobTest.ASSETS)
                .reply("/shared_locations", "{\"sharedLocations\":[{\"id\":501},{\"id\":502},{\"id\":601}]}")
                .reply("shared_locations_active_events", "{\"activeEvents\":[{\"id\":601,\"activeEvents\":[{\"id\":\"r1\","
                        + "\"title\":\"Heavy Rain Alert\",\"eventType\":{\"type\":\"WDT_HEAVY_RAIN\",\"title\":\"Heavy Rain\"}}]}]}");
        // Shared locations and their events are loaded before the push arrives, so location 601
        // and event r1 can be found when the alert is tapped.
        DataManager.INSTANCE.getAssetLocationManager().refreshSharedLocations(null);
        TestServer.idle();
        // A custom payload naming event r1 at alertable location 601, without the aps wrapper the
        // other payloads use.
        receive(Robolectric.buildService(FirebasePushService.class).create().get(), "{\"type\":\"wdt-custom\","
                + "\"customType\":\"WDT_HEAVY_RAIN\",\"eventId\":\"r1\",\"alertableLocationId\":\"601\",\"body\":\"Heavy Rain Alert\"}");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // Lets the queued server work finish before asking which activity MainActivity started.
        TestServer.idle();
        Intent asset = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(app, LocationActivity.class), asset.getComponent());
        // The location extra is a string that names South Yard, the asset for location 601.
        assertTrue(asset.getStringExtra("location").contains("South Yard"));
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, asset).setup().get();
        TestServer.idle();
        // LocationActivity, opened with that alert, goes on to the heavy-rain detail screen.
        assertEquals(new ComponentName(app, HeavyRainAlertDetailActivity.class), shadowOf(screen).getNextStartedActivity().getComponent());
        TestServer.uninstall();
    }

    public static class Received {
        EventPushAlertReceived event;

        @Subscribe
        public void onEvent(EventPushAlertReceived inEvent) {
            event = inEvent;
        }
    }
}
