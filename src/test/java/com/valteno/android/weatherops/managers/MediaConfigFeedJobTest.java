package com.valteno.android.weatherops.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.lifecycle.Lifecycle;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.location.ProcessLifecycle;
import com.soltanex.android.location.feeds.ConfigurationFeed;
import com.valteno.android.weatherops.authentication.LoginManager;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 36: the station's configuration feed sets the root interface (behind the sign-in gate), is kept for the
 * next launch, and is taken only while the app is in the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaConfigFeedJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ProcessLifecycle.fresh(app);
        MediaConfigManager.INSTANCE.initMediaConfig();
    }

    @After
    public void tearDown() {
        ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
        LoginManager.INSTANCE.setIsAuthenticated(false);
    }

    /** A configuration reply, as ConfigurationFeed's response handler passes it on. */
    private static void configArrives(String json) {
        new ConfigurationFeed().parseObject(json.getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void theFeedSetsTheRootInterfaceInTheForegroundOnly() {
        MediaConfigManager config = MediaConfigManager.INSTANCE;
        AtomicInteger changes = new AtomicInteger();
        java.util.Observer observer = (o, arg) -> changes.incrementAndGet();
        config.addObserver(observer);
        try {
            assertEquals("not signed in: the gatekeeper", "gatekeeper", config.rootInterface());
            LoginManager.INSTANCE.setIsAuthenticated(true);
            assertEquals("the bundled config", "assets", config.rootInterface());

            ProcessLifecycle.moveTo(Lifecycle.State.STARTED);
            configArrives("{\"rootInterface\":\"locations\",\"sections\":[{\"title\":\"Radar\"}]}");
            assertEquals("locations", config.rootInterface());
            assertEquals(1, changes.get());
            assertEquals("Radar", config.mapForIndexedSection(0).get("title"));
            assertTrue(Prefs.INSTANCE.stringForKey("jsonconfig_2").contains("locations"));

            // the same config again changes nothing
            configArrives("{\"rootInterface\":\"locations\",\"sections\":[{\"title\":\"Radar\"}]}");
            assertEquals(1, changes.get());

            // in the background a reply is not taken
            ProcessLifecycle.moveTo(Lifecycle.State.CREATED);
            configArrives("{\"rootInterface\":\"map\"}");
            assertEquals("locations", config.rootInterface());

            // the next launch starts from the kept config
            config.initMediaConfig();
            assertEquals("locations", config.rootInterface());
            LoginManager.INSTANCE.setIsAuthenticated(false);
            assertEquals("gatekeeper", config.rootInterface());
        } finally {
            config.deleteObserver(observer);
        }
    }
}
