/*
 * Drives the map screen of MainActivity under Robolectric: it opens the screen through the
 * navigation drawer and, where the map itself matters, hands the fragment a FakeMap through
 * MapReadyCallback so the calls the fragment makes on the map can be counted afterwards.
 * Preferences are set and synchronized before openMap so the screen starts from them. The push and
 * API servers of SignedInApp are answered by hand, and tests idle the main looper after each
 * action so posted work has run before they assert.
 */
package com.valteno.android.weatherops.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import com.soltanex.android.application.gui.ImageToggleButton;
import com.soltanex.android.core.location.LocationAvailability;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.location.LocationManager;
import com.valteno.android.weatherops.LibNative;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.gui.SignedInApp;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: the map screen around the map itself (Google Maps does not render here): its settings
 * sheet with the storm-report and lightning toggles, and the ops polygons it asks the push server for.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
    /**
     * Started fresh before each test; its push and api fakes record the requests the screen makes
     * and take the replies the tests give.
     */
    private SignedInApp app;
    /**
     * Set only by openMap, so any test that reads it must open the map first.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        app = SignedInApp.start();
    }

    @After
    public void signOut() {
        app.stop();
        // the strikes a map was given stay in the process's strike cache
        LibNative.INSTANCE.lightningCachePurge();
    }

    private MapFragment openMap() {
        // setup() takes the activity through create, start and resume, so its views and fragment
        // manager are ready for the drawer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the map the way a user would, through the drawer's navMap item, rather than adding
        // the fragment directly.
        main.<MainNavDrawer>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.navMap, 0);
        // Runs what the navigation posted to the main looper so the lookup below can find the
        // fragment under its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (MapFragment) main.getSupportFragmentManager().findFragmentByTag("mapFragment");
    }

    @Test
    public void settingsSheetTogglesStormReportsAndLightning() {
        // Both layers start off, and synchronize commits them before the screen opens, so the
        // storm-report checkbox is expected unchecked.
        Prefs.INSTANCE.setBooleanForKey(false, "showStormReports");
        Prefs.INSTANCE.setBooleanForKey(false, "showLightning");
        Prefs.INSTANCE.synchronize();
        MapFragment map = openMap();
        assertEquals("Map", main.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, map.mBinding.layersButton.getVisibility());

        // The idle lets the sheet's fragment transaction run; without it findFragmentByTag would
        // not yet see the sheet.
        map.mBinding.infoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapSettingsDialog sheet = (MapSettingsDialog) main.getSupportFragmentManager().findFragmentByTag(MapSettingsDialog.Companion.getTAG());
        assertNotNull(sheet);
        CheckBox stormReports = sheet.getView().findViewById(R.id.checkboxStormReports);
        CheckBox lightning = sheet.getView().findViewById(R.id.checkboxLightning);
        assertEquals(View.VISIBLE, lightning.getVisibility());
        assertFalse(stormReports.isChecked());

        // Each click writes the preference straight away; the second click on stormReports checks
        // the write goes both ways, false to true and back to false.
        stormReports.performClick();
        lightning.performClick();
        assertTrue(Prefs.INSTANCE.booleanForKey("showStormReports"));
        assertTrue(Prefs.INSTANCE.booleanForKey("showLightning"));
        stormReports.performClick();
        assertFalse(Prefs.INSTANCE.booleanForKey("showStormReports"));
    }

    @Test
    public void opsOverlayAsksForTheOwnersCustomEvents() {
        // the overlay group the user chose last time
        Prefs.INSTANCE.setStringForKey(BaseMapFragment.OPS_OVERLAY, "mapSevereOvlyProduct");
        Prefs.INSTANCE.synchronize();
        MapFragment map = openMap();
        // The overlay group comes back from the stored preference rather than a default.
        assertEquals(BaseMapFragment.OPS_OVERLAY, map.getMOverlayGroup());

        // polygonAlertOwner of the app config
        Request events = app.push.find("/custom_events/weatherops");
        // The message lists every request the push server saw, so a failure shows what was asked
        // instead.
        assertNotNull(String.valueOf(app.push.requests()), events);
        // The custom-events request is scoped to the signed-in device's id.
        assertTrue(events.url().toString().contains("/devices/" + SignedInApp.DEVICE_ID + "/custom_events/"));
    }

    @Test
    public void theLocateButtonUncheckedWhileLocationIsOffStaysOff() {
        // location allowed, but switched off on the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission granted but availability UNAVAILABLE: the case where the locate button has to
        // wait instead of turning on the location layer.
        LocationManager.INSTANCE.getLocationAvailability().setStatus(LocationAvailability.LocationAvailabilityStatus.UNAVAILABLE);
        MapFragment fragment = openMap();
        FakeMap fake = new FakeMap();
        // The fragment receives the fake map as if the maps module had delivered it.
        new callbacks.MapReadyCallback(fragment, 6).onMapReady(fake.map);
        shadowOf(Looper.getMainLooper()).idle();

        // the first tap waits for location to come on, the second takes the tap back
        ImageToggleButton locate = fragment.mBinding.locateButton;
        locate.performClick();
        assertTrue(locate.isChecked());
        locate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locate.isChecked());
        // The fake map's record shows setMyLocationEnabled was never called, across both taps.
        assertTrue(fake.calls("setMyLocationEnabled").isEmpty());
    }

    /**
     * One active event with a single closed ring, first and last points equal. GeoJSON puts
     * longitude first, so the point [-97.0,35.4] is the LatLng(35.4, -97.0) checked in
     * readyMapDrawsTheOpsPolygons.
     */
    private static final String OPS_EVENTS = "{\"events\":[{\"id\":\"ev1\",\"created\":\"2026-12-12T18:00:00Z\","
            + "\"startTime\":\"2026-12-12T18:00:00Z\",\"expireTime\":\"2099-12-12T18:00:00Z\",\"text\":\"Move the trucks\","
            + "\"eventType\":{\"type\":\"OPS_FLOOD\",\"id\":\"t1\",\"title\":\"Yard flooding\",\"description\":\"Yard flooding\","
            + "\"owner\":{\"owner\":\"weatherops\",\"id\":\"o1\"},\"metadata\":{\"color\":\"#FF0000\"}},"
            + "\"owner\":{\"owner\":\"weatherops\",\"id\":\"o1\"},\"eventData\":{\"hidden\":false},"
            + "\"eventGeometry\":{\"geometryType\":\"POLYGON\",\"geoJSON\":{\"type\":\"FeatureCollection\",\"features\":"
            + "[{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":"
            + "[[[-97.5,35.0],[-97.0,35.0],[-97.0,35.4],[-97.5,35.0]]]}}]}}}]}";

    /** The ops overlay on, the maps module hands the app its map, and the push server answers with these events. */
    private FakeMap readyMapWithOpsEvents(String events) {
        // Same overlay preference as opsOverlayAsksForTheOwnersCustomEvents, so the fragment asks
        // the push server for custom events.
        Prefs.INSTANCE.setStringForKey(BaseMapFragment.OPS_OVERLAY, "mapSevereOvlyProduct");
        Prefs.INSTANCE.synchronize();
        MapFragment fragment = openMap();

        FakeMap fake = new FakeMap();
        new callbacks.MapReadyCallback(fragment, 6).onMapReady(fake.map);
        shadowOf(Looper.getMainLooper()).idle();
        // Answers each pending custom-events request with the same body; more than one can be
        // pending, and the loop ends only once find returns null.
        while (app.push.find("/custom_events/weatherops") != null) {
            app.push.reply("/custom_events/weatherops", 200, "application/json", events);
        }
        return fake;
    }

    @Test
    public void readyMapDrawsTheOpsPolygons() {
        FakeMap fake = readyMapWithOpsEvents(OPS_EVENTS);
        List<Object[]> polygons = fake.calls("addPolygon");
        // One event gives exactly one polygon and one marker.
        assertEquals(1, polygons.size());
        assertTrue(((PolygonOptions) polygons.get(0)[0]).getPoints().contains(new LatLng(35.4, -97.0)));
        assertEquals(1, fake.calls("addMarker").size());
    }

    @Test
    public void readyMapDrawsAnOpsEventThatHasNoExpiry() {
        // an open-ended event: no expireTime
        FakeMap fake = readyMapWithOpsEvents(OPS_EVENTS.replace("\"expireTime\":\"2099-12-12T18:00:00Z\",", ""));
        assertEquals(1, fake.calls("addPolygon").size());
        assertEquals(1, fake.calls("addMarker").size());
    }

    /** The map with only its lightning layer on, made ready on the given map. */
    private MapFragment readyLightningMap(FakeMap fake) {
        // Storm reports off, so the lightning request and its marker are the only ones to look
        // for.
        Prefs.INSTANCE.setBooleanForKey(false, "showStormReports");
        Prefs.INSTANCE.setBooleanForKey(true, "showLightning");
        Prefs.INSTANCE.synchronize();
        MapFragment fragment = openMap();
        new callbacks.MapReadyCallback(fragment, 6).onMapReady(fake.map);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void readyMapFetchesTheLightningStrikesAndMarksThem() throws Exception {
        FakeMap fake = new FakeMap();
        readyLightningMap(fake);

        // the strikes of the tiles in view, at the map's zoom 7
        Request strikes = app.api.find("https://weather.example/feeds/mobile/lightning?");
        assertNotNull("no lightning request among " + app.api.requests(), strikes);
        // A quadkey has one character per zoom level, and FakeMap's camera reports zoom 7, so each
        // tile key is 7 characters long.
        assertEquals(7, strikes.url().queryParameter("QUADKEY").length());
        // A UTC timestamp with milliseconds taken now, so the strike carries the current time
        // rather than an old one.
        String now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
        // The strike at [-97.25,35.0] lies inside FakeMap.VIEW, which spans longitudes -98.0 to
        // -96.5 and latitudes 34.5 to 35.5.
        app.api.reply(strikes.url().toString(), 200, "application/json", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[-97.25,35.0]},"
                + "\"properties\":{\"timestamp\":\"" + now + "\",\"location\":\"OK\",\"type\":\"ground\"}}]}");

        // the clusterer places the strike on its own queue, then on the map
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, sleeping 20 ms and idling the main looper each pass, because
        // the marker reaches the map only after work off the test thread posts back.
        while (fake.calls("addMarker").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Object[]> markers = fake.calls("addMarker");
        assertEquals(1, markers.size());
        // GeoJSON's [-97.25,35.0] becomes LatLng(35.0, -97.25).
        assertEquals(new LatLng(35.0, -97.25), ((MarkerOptions) markers.get(0)[0]).getPosition());
    }

    @Test
    public void aCameraMoveOverTilesJustFetchedAsksForNoStrikesAgain() throws Exception {
        MapFragment fragment = readyLightningMap(new FakeMap());
        // Empty collections answer every lightning request from the first settle, so those tiles
        // count as just fetched.
        while (app.api.find("/feeds/mobile/lightning?") != null) {
            app.api.reply("/feeds/mobile/lightning?", 200, "application/json", "{\"type\":\"FeatureCollection\",\"features\":[]}");
        }

        // the map settles again over the same tiles within the minute
        fragment.onCameraIdle();
        shadowOf(Looper.getMainLooper()).idle();
        // find returning null means no new lightning request went out for those tiles.
        assertNull(String.valueOf(app.api.requests()), app.api.find("/feeds/mobile/lightning?"));
    }
}
