package com.soltanex.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.soltanex.android.core.location.LocationAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.soltanex.android.core.prefs.PrefsHelper;
import com.soltanex.android.push.PushManager;
import com.soltanex.android.push.PushServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 34: the tracking service runs while the app is in the foreground with a location permission, and stays
 * on in the background only with the backgroundTracking setting and the background-location permission; a fix
 * in a new tile updates the device on the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingJobTest {
    private Application app;
    private ServiceController<LocationService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // the system's answer to bindService: the service's own binder
        service = Robolectric.buildService(LocationService.class).create();
        // bindService then connects to this very instance, which is what the assertSame checks
        // compare against.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.get().onBind(new Intent()));
        // what the Play-services settings check reports on a device with location on
        LocationManager.INSTANCE.getLocationAvailability().setStatus(
                LocationAvailability.LocationAvailabilityStatus.AVAILABLE);
        // Stops anything an earlier test left running before the lifecycle is reset.
        LocationManager.INSTANCE.stopTrackingService();
        ProcessLifecycle.fresh(app);
    }

    @After
    public void tearDown() {
        process(Lifecycle.State.CREATED);
        LocationManager.INSTANCE.stopTrackingService();
    }

    private static void process(Lifecycle.State state) {
        ProcessLifecycle.moveTo(state);
        // Every foreground move waits for the settings check, because on this host that check
        // first stops tracking.
        if (state == Lifecycle.State.STARTED) locationSettingsCheckSaysOn();
    }

    /**
     * Coming to the foreground, the app checks the location settings with Play services and stores the answer.
     * This host has no Play services, so that check answers UNAVAILABLE, which stops the tracking; once it has,
     * the device's answer with location on is given.
     */
    private static void locationSettingsCheckSaysOn() {
        LocationAvailability availability = LocationManager.INSTANCE.getLocationAvailability();
        // A 10 s cap, so a check that never answers fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while ((availability.getStatus() != LocationAvailability.LocationAvailabilityStatus.UNAVAILABLE
                || LocationManager.INSTANCE.getService() != null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Gives other threads a turn between idles.
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
        // Set only after tracking has stopped, so this change to AVAILABLE is what lets it run
        // again.
        availability.setStatus(LocationAvailability.LocationAvailabilityStatus.AVAILABLE);
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStartedTrackingService() {
        Intent next;
        // Drains started services and skips other kinds; each intent is consumed, so later calls
        // see only newer starts.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void withoutALocationPermissionNothingIsTracked() {
        process(Lifecycle.State.STARTED);
        assertNull(nextStartedTrackingService());
        // Nothing is bound either, not just nothing started.
        assertNull(LocationManager.INSTANCE.getService());
    }

    @Test
    public void inTheForegroundTheServiceRunsAndInTheBackgroundItStopsUnlessBackgroundTrackingIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        process(Lifecycle.State.STARTED);
        assertNotNull("the app coming to the foreground starts the tracking service", nextStartedTrackingService());
        assertSame(service.get(), LocationManager.INSTANCE.getService());
        assertTrue(LocationManager.INSTANCE.getServiceBound());

        // backgroundTracking is off: going to the background stops it
        PrefsHelper.INSTANCE.setBackgroundTracking(false);
        process(Lifecycle.State.CREATED);
        assertNull(LocationManager.INSTANCE.getService());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // on, but without the background-location permission: still stopped
        PrefsHelper.INSTANCE.setBackgroundTracking(true);
        // The foreground still starts it; only staying on in the background needs the permission.
        process(Lifecycle.State.STARTED);
        assertSame(service.get(), LocationManager.INSTANCE.getService());
        process(Lifecycle.State.CREATED);
        assertNull(LocationManager.INSTANCE.getService());

        // on, with it: the service keeps running in the background
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        process(Lifecycle.State.STARTED);
        process(Lifecycle.State.CREATED);
        // Still the same bound instance after the move to the background.
        assertSame(service.get(), LocationManager.INSTANCE.getService());
        assertEquals(true, LocationManager.INSTANCE.getServiceBound());
    }

    @Test
    public void aFixInANewTileUpdatesTheDeviceOnThePushServer() {
        PushServer server = PushServer.install();
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        // Without sync enabled no fix would reach the push server.
        LocationManager.INSTANCE.setSyncEnabled(true);
        try {
            PrefsHelper.INSTANCE.setBackgroundTracking(true);
            LocationManager.INSTANCE.onLocationChanged(fix(35.4, -97.5));
            ShadowLooper.idleMainLooper();
            int put = server.indexOf("PUT", "/devices/dev-1");
            assertTrue("the first fix is sent", put >= 0);
            assertEquals(com.soltanex.android.push.TileHelper.INSTANCE.getTileForLocation(new LatLng(35.4, -97.5)), tileSent(server, put));

            // a fix in the same tile sends nothing
            int puts = server.count("PUT", "/devices/dev-1");
            // About 0.00001° away, roughly a metre, which the test relies on staying in the same
            // tile.
            LocationManager.INSTANCE.onLocationChanged(fix(35.40001, -97.50001));
            ShadowLooper.idleMainLooper();
            assertEquals(puts, server.count("PUT", "/devices/dev-1"));

            // without background tracking the server is given the placeholder position, not the fix
            PrefsHelper.INSTANCE.setBackgroundTracking(false);
            // A new tile does send, but as shown below, the body carries the -80, -80 position's
            // tile.
            LocationManager.INSTANCE.onLocationChanged(fix(47.6, -122.3));
            ShadowLooper.idleMainLooper();
            assertEquals(puts + 1, server.count("PUT", "/devices/dev-1"));
            assertEquals(com.soltanex.android.push.TileHelper.INSTANCE.getTileForLocation(new LatLng(-80.0, -80.0)),
                    tileSent(server, server.indexOf("PUT", "/devices/dev-1")));
        } finally {
            // Restores the global sync flag and device, so later tests do not send to the push
            // server.
            LocationManager.INSTANCE.setSyncEnabled(false);
            PushManager.INSTANCE.forgetDevice();
        }
    }

    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    private static String tileSent(PushServer server, int index) {
        // The tile is read from the PUT body's tileName field.
        return JsonParser.parseString(server.bodies.get(index)).getAsJsonObject().get("tileName").getAsString();
    }
}
