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
import com.soltanex.android.core.prefs.PrefsHelper;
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
 * on in the background only with the backgroundTracking setting and the background-location permission.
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
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.get().onBind(new Intent()));
        // what the Play-services settings check reports on a device with location on
        LocationManager.INSTANCE.getLocationAvailability().setStatus(
                LocationAvailability.LocationAvailabilityStatus.AVAILABLE);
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
    }

    private Intent nextStartedTrackingService() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void withoutALocationPermissionNothingIsTracked() {
        process(Lifecycle.State.STARTED);
        assertNull(nextStartedTrackingService());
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
        process(Lifecycle.State.STARTED);
        assertSame(service.get(), LocationManager.INSTANCE.getService());
        process(Lifecycle.State.CREATED);
        assertNull(LocationManager.INSTANCE.getService());

        // on, with it: the service keeps running in the background
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        process(Lifecycle.State.STARTED);
        process(Lifecycle.State.CREATED);
        assertSame(service.get(), LocationManager.INSTANCE.getService());
        assertEquals(true, LocationManager.INSTANCE.getServiceBound());
    }
}
