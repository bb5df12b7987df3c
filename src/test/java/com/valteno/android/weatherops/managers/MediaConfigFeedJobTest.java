/*
 * Drives MediaConfigManager through the process lifecycle against TestServer and
 * ConfigurationFeed. Moving to STARTED fetches the station's config, keeps it in prefs and sends
 * the station to the push device. A refresh timer tick fetches the config again, and replies fed
 * straight to the feed change the root interface only while the process is STARTED. setUp resets
 * the lifecycle, installs a fresh TestServer and calls initMediaConfig before each case. tearDown
 * drops back to CREATED and signs out, so each case starts in the background and signed out.
 * Whatever config is held, the root interface reads gatekeeper until the user signs in.
 */
package com.valteno.android.weatherops.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.lifecycle.Lifecycle;
import com.soltanex.android.core.extras.Timer;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.location.ProcessLifecycle;
import com.soltanex.android.location.feeds.ConfigurationFeed;
import com.valteno.android.weatherops.authentication.LoginManager;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 36: the station's configuration feed sets the root interface (behind the sign-in gate), is kept for the
 * next launch, and is taken only while the app is in the foreground. MediaConfigManager starts once a process, in
 * the first case's setUp: the cases run by name, the start's first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MediaConfigFeedJobTest {
    private Application app;
    /**
     * A new server per case, so its request and body lists start empty; the first case's exact
     * call list depends on that.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Each Robolectric case gets a new Application, so the process lifecycle is rebuilt on it.
        ProcessLifecycle.fresh(app);
        server = TestServer.install();
        // Runs before every case; the last case calls it a second time to reload the config kept
        // in prefs.
        MediaConfigManager.INSTANCE.initMediaConfig();
    }

    @After
    public void tearDown() {
        // Back to CREATED, so the next case's move to STARTED is a real change of state.
        ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
        LoginManager.INSTANCE.setIsAuthenticated(false);
    }

    /** A configuration reply, as ConfigurationFeed's response handler passes it on. */
    private static void configArrives(String json) {
        // Feeds the bytes straight to parseObject, so no request reaches TestServer and only the
        // feed's handling is exercised.
        new ConfigurationFeed().parseObject(json.getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void aStartFetchesTheAppConfigsDefaultStationKeepsItsConfigAndGivesThePushDeviceTheStation() {
        server.reply("content.weather.example", "{\"rootInterface\":\"assets\",\"sections\":[{\"title\":\"Assets\"}]}");
        ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
        TestServer.idle();
        // The list must hold exactly one content GET, for the station's config file; a second
        // fetch, or a different path, fails this.
        assertEquals(List.of("GET https://content.weather.example/clients/ACME/com.valteno.android.weatherops/VFWX/VFWX_3.json"),
                server.calls("content.weather.example"));
        // jsonconfig_2 is the prefs key the fetched config is kept under for the next launch.
        assertTrue(Prefs.INSTANCE.stringForKey("jsonconfig_2").contains("Assets"));
        // bodies holds the body of every request seen, so any call that carries the station id
        // satisfies this.
        assertTrue("the push device's update carries the station", String.join(" ", server.bodies).contains("\"stationID\":\"VFWX\""));
    }

    @Test
    public void aTickOfTheRefreshTimerOnItsSchedulerThreadFetchesTheStationsConfigAgain() throws Exception {
        server.reply("content.weather.example", "{\"rootInterface\":\"assets\"}");
        // Signed in here, unlike the first case, before the start fetch.
        LoginManager.INSTANCE.setIsAuthenticated(true);
        ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
        TestServer.idle();
        // A baseline, so the assertion checks for exactly one added call rather than a total.
        int before = server.calls("content.weather.example").size();
        Field field = MediaConfigManager.class.getDeclaredField("refreshTimer");
        field.setAccessible(true);
        // refreshTimer is private; reflection takes the live timer so a tick can be run without
        // waiting out its period.
        Timer timer = (Timer) field.get(MediaConfigManager.INSTANCE);
        // invoke runs on Timer's own executor, as a scheduled tick would, and get blocks until it
        // returns; idle then answers the fetch it made.
        Timer.Companion.getExecutor().submit(timer::invoke).get();
        TestServer.idle();
        assertEquals(before + 1, server.calls("content.weather.example").size());
    }

    @Test
    public void theFeedSetsTheRootInterfaceInTheForegroundOnly() {
        MediaConfigManager config = MediaConfigManager.INSTANCE;
        AtomicInteger changes = new AtomicInteger();
        // Counts each notification from the manager, so a count of 1 means exactly one change was
        // announced.
        java.util.Observer observer = (o, arg) -> changes.incrementAndGet();
        config.addObserver(observer);
        try {
            // Before sign-in, the gate wins over any held config.
            assertEquals("not signed in: the gatekeeper", "gatekeeper", config.rootInterface());
            LoginManager.INSTANCE.setIsAuthenticated(true);
            assertEquals("the bundled config", "assets", config.rootInterface());

            ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
            // STARTED first, because the feed's reply is taken only in the foreground.
            configArrives("{\"rootInterface\":\"locations\",\"sections\":[{\"title\":\"Radar\"}]}");
            assertEquals("locations", config.rootInterface());
            // One notification for the change from assets to locations.
            assertEquals(1, changes.get());
            assertEquals("Radar", config.mapForIndexedSection(0).get("title"));
            assertTrue(Prefs.INSTANCE.stringForKey("jsonconfig_2").contains("locations"));

            // the same config again changes nothing
            configArrives("{\"rootInterface\":\"locations\",\"sections\":[{\"title\":\"Radar\"}]}");
            // An identical reply sends no notification, so the count stays at 1.
            assertEquals(1, changes.get());

            // in the background a reply is not taken
            ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
            configArrives("{\"rootInterface\":\"map\"}");
            // The map reply was dropped while CREATED, so locations stays.
            assertEquals("locations", config.rootInterface());

            // the next launch starts from the kept config
            config.initMediaConfig();
            // initMediaConfig reloads from prefs, where the locations reply was kept.
            assertEquals("locations", config.rootInterface());
            LoginManager.INSTANCE.setIsAuthenticated(false);
            // Signing out brings the gate back even with the kept config loaded.
            assertEquals("gatekeeper", config.rootInterface());
        } finally {
            // Removed in finally, so a failed assertion does not leave the observer attached to
            // the singleton for later cases.
            config.deleteObserver(observer);
        }
    }
}
