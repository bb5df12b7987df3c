package com.valteno.android.weatherops.fragments.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import app.location.callbacks.WeatherConditionsWorkObserver;
import app.location.callbacks.FeedCallbackFunction;
import app.location.callbacks.LocationRegistrationCallback;
import app.location.search.LocationAddCallback;
import com.soltanex.android.location.LocationsFetchHandler;
import app.feed.RangedEventsLoadCallback;
import app.alerts.TropicalAlertTextCallback;
import app.weather.AlertListResponseHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltanex.android.location.Location;
import com.soltanex.android.location.LocationManager;
import com.soltanex.android.location.LocationSerializer;
import com.soltanex.android.location.feeds.FeedManager;
import com.soltanex.android.maps.one_tile.OneTileManager;
import com.soltanex.android.media.audio.TextToSpeech;
import com.soltanex.android.push.PushManager;
import com.soltanex.android.push.PushServer;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.location.add.LocationSearchActivity;
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment;
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertDetailActivity;
import com.valteno.android.weatherops.fragments.location.alert.LocationAlertListFragment;
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastDetailActivity;
import com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastFragment;
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailActivity;
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment;
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDefaultFragment;
import com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertDetailActivity;
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertDetailActivity;
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertDetailFragment;
import com.valteno.android.weatherops.fragments.map.FakeMap;
import com.valteno.android.weatherops.fragments.map.MapActivity;
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment;
import com.valteno.android.weatherops.fragments.location.lightning.LightningDetailActivity;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.managers.DataManager;
import com.valteno.android.weatherops.model.ActiveLightning;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The personal-location jobs: the list, adding, the detail screen, its map, audio forecast and alert lists. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    @Before
    public void setUp() {
        // granted at install on a device (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // the saved-location list lives in a singleton the sandbox keeps between tests
        LocationManager.INSTANCE.reset();
        // the feeds parse on AsyncTasks: run them in place
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // the speech engine ends with the process; the sandbox keeps the singleton between tests
        TextToSpeech.INSTANCE.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent locationIntent(Activity from, Class<?> cls, Location location) {
        Intent intent = new Intent(from != null ? from : RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("location", location.toJson().toString());
        intent.putExtra("locationClass", LocationSerializer.class.getName());
        return intent;
    }

    private static LocationActivity openLocation(Location location) {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class,
                locationIntent(null, LocationActivity.class, location)).setup().get();
        idle();
        return activity;
    }

    private static <T extends Fragment> T child(LocationActivity activity, Class<T> cls) {
        Fragment locationFragment = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : locationFragment.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on the location screen");
    }

    /** Clicks row {@code index} of an alert list as the list's adapter builds it. */
    private static void clickRow(androidx.fragment.app.ListFragment list, int index) {
        ListView listView = list.getListView();
        View row = listView.getAdapter().getView(index, null, listView);
        row.performClick();
    }

    private static Intent nextStarted(android.content.ContextWrapper activity, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    private static JsonObject serverLocation(String id, String name, double lat, double lon) {
        Location location = new Location(name, lat, lon);
        location.setIdentifier(id);
        return LocationSerializer.Companion.serialize(location);
    }

    private static void openLocationsFromDrawer(MainActivity main) {
        MainNavDrawer nav = main.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(nav.getMenu().findItem(R.id.navLocations));
        idle();
    }

    /** The drawer's Locations list over the push server's location list; taps row {@code row} and opens it. */
    private static LocationActivity openFromList(int row, JsonObject... serverLocations) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsonObject reply = new JsonObject();
        com.google.gson.JsonArray locations = new com.google.gson.JsonArray();
        for (JsonObject location : serverLocations) locations.add(location);
        reply.add("locations", locations);
        new LocationsFetchHandler(null).invoke(reply, null);
        openLocationsFromDrawer(main);
        LocationListFragment list = (LocationListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("locationListFragment");
        RecyclerView rows = list.getBinding().locationsRecyclerView;
        assertEquals(serverLocations.length + 1, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();

        Intent open = nextStarted(main, LocationActivity.class);
        LocationActivity detail = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        idle();
        return detail;
    }

    // Job 15: drawer Locations -> the account's locations as the push server lists them, one row each under
    // the header; a tap opens that location.
    @Test
    public void drawerLocationsListsTheSavedLocationsAndOpensOne() {
        LocationActivity detail = openFromList(2, serverLocation("L1", "Home", 35.1, -97.1),
                serverLocation("L2", "Cabin", 36.2, -96.2));
        assertEquals("Cabin", detail.getLocationTile().getName());
    }

    // Job 15: a location saved while the add screen covers the list gets its row once the list is back.
    @Test
    public void locationSavedWhileTheListIsCoveredHasItsRowOnReturn() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        openLocationsFromDrawer(main.get());
        main.pause();
        // the push server's location list, read while the add screen is on top
        JsonObject reply = json("{'locations':[]}");
        reply.getAsJsonArray("locations").add(serverLocation("L1", "Home", 35.1, -97.1));
        new LocationsFetchHandler(null).invoke(reply, null);
        main.resume();
        LocationListFragment list = (LocationListFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag("locationListFragment");
        RecyclerView rows = list.getBinding().locationsRecyclerView;
        // the list's differ compares on a background thread
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() < 2; i++) { Thread.sleep(10); idle(); }
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    // Job 16: with no lightning rings set, the saved location's range-ring step ends at once: the
    // "Registering Range Rings..." popup closes and the screen goes up to the list.
    @Test
    public void savingALocationWithNoRingsSetFinishes() {
        AppCompatActivity search = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        LocationSearchConfirmFragment confirm = new LocationSearchConfirmFragment();
        search.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, confirm).commitNow();
        // the push server accepted the location
        new LocationAddCallback(confirm, new Location("Home", 35.2, -97.2), 1).invoke(true);
        idle();
        assertEquals(null, search.findViewById(com.soltanex.android.application.R.id.infoText));
    }

    // Job 16: the add action opens the search; a location the push server accepts is saved and counts
    // against the numLocations cap (1 without sign-in), after which the list offers no add action.
    @Test
    public void addLocationOpensSearchAndTheCapRemovesTheAction() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLocationsFromDrawer(main);
        main.invalidateOptionsMenu();
        idle();
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.actionAddLocation));
        shadowOf(main).clickMenuItem(R.id.actionAddLocation);
        Intent search = nextStarted(main, LocationSearchActivity.class);
        AppCompatActivity searchActivity = Robolectric.buildActivity(LocationSearchActivity.class, search).setup().get();
        assertEquals("Add Location", searchActivity.getSupportActionBar().getTitle());

        Location home = new Location("Home", 35.1, -97.1);
        LocationManager.INSTANCE.addLocation(home, null);
        // the push server's reply to the create request
        JsonObject created = new JsonObject();
        created.addProperty("id", "L16");
        new LocationRegistrationCallback(home, null, 0).invoke(created, null);
        idle();
        assertEquals(1, LocationManager.INSTANCE.getStaticLocationsCount());
        assertEquals("L16", LocationManager.INSTANCE.getStaticLocations().get(0).getIdentifier());
        main.invalidateOptionsMenu();
        idle();
        assertEquals(null, shadowOf(main).getOptionsMenu().findItem(R.id.actionAddLocation));
    }

    // Job 17: a plain location opens with its name, the current-conditions summary and the default forecast.
    @Test
    public void locationScreenShowsConditionsAndDefaultForecast() {
        LocationActivity activity = openLocation(new Location("Home", 35.3, -97.3));
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertNotNull(child(activity, CurrentConditionsSummaryFragment.class).getView());
        ForecastDefaultFragment forecast = child(activity, ForecastDefaultFragment.class);
        assertNotNull(forecast.getView().findViewById(R.id.toggleHourlyConditions));
    }

    // Job 18: a tap on the location's map opens the full map centred on that location.
    @Test
    public void mapTapOpensTheFullMapForTheLocation() {
        LocationActivity activity = openLocation(new Location("Home", 35.4, -97.4));
        activity.findViewById(R.id.map_area).performClick();
        Intent map = nextStarted(activity, MapActivity.class);
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        assertEquals("Home", mapActivity.getSupportActionBar().getTitle());
        assertEquals(35.4, mapActivity.getMapLocation().getLatitude(), 0.01);
    }

    // The location's map, once ready, is the map its radar overlay is laid on.
    @Test
    public void theRadarOfTheLocationIsLaidOnTheLocationsMap() throws Exception {
        LocationActivity activity = openLocation(new Location("Home", 35.45, -97.45));
        FakeMap fake = new FakeMap();
        mapReady(activity.findViewById(R.id.mapView), fake);
        assertSame(fake.map, OneTileManager.INSTANCE.getMap$weatherops());
    }

    private static final String MEGA_FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>units</key><string>us</string>"
            + "<key>location</key><dict><key>city</key><string>Norman</string><key>timezone</key><string>America/Chicago</string></dict>"
            + "<key>current</key><dict><key>temp_F</key><string>71</string></dict>"
            + "<key>daily</key><array></array><key>hourly</key><array></array></dict></plist>";

    // audio forecasts are allowed only when signed in
    private static void withAudioForecastsAllowed(Runnable job) {
        com.valteno.android.weatherops.authentication.LoginManager.INSTANCE.setIsAuthenticated(true);
        com.valteno.android.weatherops.managers.FeatureManager.INSTANCE.loadFeatures(false);
        try {
            job.run();
        } finally {
            com.valteno.android.weatherops.authentication.LoginManager.INSTANCE.setIsAuthenticated(false);
            com.valteno.android.weatherops.managers.FeatureManager.INSTANCE.loadFeatures(false);
        }
    }

    // Job 19: with audio forecasts allowed (signed in), the location screen carries the audio forecast; once
    // the location's forecast feed has text, a tap opens the audio forecast screen with that text.
    @Test
    public void audioForecastOpensFromTheLocationScreenWithTheFeedText() {
        withAudioForecastsAllowed(() -> {
            Location home = new Location("Home", 35.85, -97.85);
            FeedManager.INSTANCE.getForecastFeed(home).parseObject(MEGA_FEED.getBytes(), null);
            idle();
            LocationActivity activity = openLocation(home);
            child(activity, com.valteno.android.weatherops.fragments.location.audioForecast.AudioForecastFragment.class)
                    .getView().performClick();

            Intent intent = nextStarted(RuntimeEnvironment.getApplication(), AudioForecastDetailActivity.class);
            AudioForecastDetailActivity screen = Robolectric.buildActivity(AudioForecastDetailActivity.class, intent)
                    .setup().get();
            idle();
            assertEquals("Home", screen.getSupportActionBar().getTitle());
            String text = ((TextView) screen.findViewById(R.id.forecastText)).getText().toString();
            assertTrue(text, text.startsWith("The current conditions for Norman"));
            assertTrue(text, text.contains("The temperature is 71"));
        });
    }

    // Job 19: turned (so recreated), the audio forecast screen shows the feed text once.
    @Test
    public void audioForecastScreenKeepsItsTextWhenTurned() {
        withAudioForecastsAllowed(() -> {
            Location home = new Location("Home", 35.87, -97.87);
            FeedManager.INSTANCE.getForecastFeed(home).parseObject(MEGA_FEED.getBytes(), null);
            idle();
            LocationActivity activity = openLocation(home);
            child(activity, AudioForecastFragment.class).getView().performClick();
            Intent intent = nextStarted(RuntimeEnvironment.getApplication(), AudioForecastDetailActivity.class);
            org.robolectric.android.controller.ActivityController<AudioForecastDetailActivity> screen =
                    Robolectric.buildActivity(AudioForecastDetailActivity.class, intent).setup().recreate();
            idle();
            assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
            String text = ((TextView) screen.get().findViewById(R.id.forecastText)).getText().toString();
            assertTrue(text, text.startsWith("The current conditions for Norman"));
        });
    }

    // Job 19: play speaks the forecast text on the speech engine the app started.
    @Test
    public void audioForecastPlaySpeaksTheFeedText() {
        withAudioForecastsAllowed(() -> {
            Location home = new Location("Home", 35.86, -97.86);
            FeedManager.INSTANCE.getForecastFeed(home).parseObject(MEGA_FEED.getBytes(), null);
            idle();
            LocationActivity activity = openLocation(home);
            // the device's engine ends its start, with US English installed
            android.speech.tts.TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertNotNull("no speech engine", engine);
            ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
            shadowOf(engine).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            child(activity, AudioForecastFragment.class).getView().findViewById(R.id.playAlertAudio).performClick();
            idle();
            String said = String.join(" ", shadowOf(engine).getSpokenTextList());
            assertTrue(said, said.startsWith("The current conditions for Norman") && said.contains("The temperature is 71 degrees"));
        });
    }

    // Job 32: a push alert for another saved location, taken on an open location screen, moves the screen to that
    // location, and with it the children built for a location: the audio forecast is the alert location's.
    @Test
    public void aPushAlertForAnotherLocationMovesTheAudioForecastToIt() {
        withAudioForecastsAllowed(() -> {
            JsonObject reply = json("{'locations':[]}");
            reply.getAsJsonArray("locations").add(serverLocation("L31", "Home", 35.91, -97.91));
            reply.getAsJsonArray("locations").add(serverLocation("L32", "Cabin", 36.32, -96.32));
            new LocationsFetchHandler(null).invoke(reply, null);
            idle();
            Location home = new Location("Home", 35.91, -97.91);
            home.setIdentifier("L31");
            LocationActivity activity = openLocation(home);
            assertEquals("L31", child(activity, AudioForecastFragment.class).getLocation().getIdentifier());

            // posted as the app posts a tapped alert's notification
            com.soltanex.android.common.events.EventPushAlertReceived.Companion.postStickyEvent(
                    com.soltanex.android.push.PushAlert.Companion.pushAlertFromNotificationPayload(json("{'type':'wdt-custom',"
                            + "'customType':'WEATHEROPS_OPS','eventId':'c32','locationId':'L32','body':'Crane hold'}").toString()), null);
            idle();
            assertEquals("Cabin", activity.getSupportActionBar().getTitle());
            assertEquals("L32", child(activity, AudioForecastFragment.class).getLocation().getIdentifier());
        });
    }

    // Job 20: the tile's NWS alert list reply fills the location's alert list; a tap opens the alert's detail.
    @Test
    public void nwsAlertListShowsTheTilesAlertsAndOpensOne() {
        Location home = new Location("Home", 35.5, -97.5);
        new AlertListResponseHandler(FeedManager.INSTANCE.getAlertFeed(home)).invoke(
                json("{'OUTPUT':[{'TYPE':'TOW','ID':'A1','END':'2000000000'}]}"), null);
        idle();

        LocationActivity activity = openLocation(home);
        LocationAlertListFragment list = child(activity, LocationAlertListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        clickRow(list, 0);
        Intent detail = nextStarted(activity, LocationAlertDetailActivity.class);
        assertEquals("A1", ((com.soltanex.android.location.feeds.model.locationalert.Alert)
                detail.getParcelableExtra("alert")).identifier());
    }

    // Job 20: once its map is there, an alert's detail draws the alert's radar overlay on that map.
    @Test
    public void nwsAlertDetailDrawsItsOverlayOnItsMap() throws Exception {
        com.valteno.android.weatherops.gui.HeldCalls tiles =
                com.valteno.android.weatherops.gui.HeldCalls.on(OneTileManager.INSTANCE.getHttpClient$weatherops());
        try {
            Location home = new Location("Home", 35.52, -97.52);
            new AlertListResponseHandler(FeedManager.INSTANCE.getAlertFeed(home)).invoke(
                    json("{'OUTPUT':[{'TYPE':'TOW','ID':'A3','END':'2000000000'}]}"), null);
            idle();
            LocationActivity activity = openLocation(home);
            clickRow(child(activity, LocationAlertListFragment.class), 0);
            LocationAlertDetailActivity screen = Robolectric.buildActivity(LocationAlertDetailActivity.class,
                    nextStarted(activity, LocationAlertDetailActivity.class)).setup().get();
            FakeMap fake = new FakeMap();
            mapReady(screen.findViewById(R.id.mapView), fake);
            String now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MINUTES).toString();
            while (tiles.find("timestamps/") != null) {
                tiles.reply("timestamps/", 200, "application/json", "[{\"timestamps\":[\"" + now + "\"]}]");
            }
            assertEquals(1, fake.calls("addTileOverlay").size());
        } finally {
            tiles.release();
        }
    }

    /** The maps module hands over the map (Google Maps does not run here): to the callbacks the MapView holds until then. */
    private static void mapReady(View mapView, FakeMap fake) throws ReflectiveOperationException {
        Object module = field(mapView, "zza");
        for (Object ready : (java.util.List<?>) field(module, "zze")) {
            ((com.google.android.gms.maps.OnMapReadyCallback) ready).onMapReady(fake.map);
        }
        idle();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // Job 20: an alert that ran out before the next refresh stays listed, with how long ago it expired.
    @Test
    public void nwsAlertListShowsHowLongAgoAnAlertExpired() {
        Location home = new Location("Home", 36.1, -96.0);
        long ended = System.currentTimeMillis() / 1000 - 90 * 60;
        new AlertListResponseHandler(FeedManager.INSTANCE.getAlertFeed(home)).invoke(
                json("{'OUTPUT':[{'TYPE':'TOW','ID':'A2','END':'" + ended + "'}]}"), null);
        idle();

        LocationAlertListFragment list = child(openLocation(home), LocationAlertListFragment.class);
        ListView listView = list.getListView();
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Expired", ((TextView) row.findViewById(R.id.alertExpireTitle)).getText().toString());
        assertEquals("1h 30m ago", ((TextView) row.findViewById(R.id.alertExpire)).getText().toString());
    }

    private static final String ACTIVE_EVENTS = "{'activeEventLocations':[{'locationId':'%s','alertableLocationId':'al1',"
            + "'activeEvents':["
            + "{'id':'c1','title':'Crane hold','expireTime':'2099-01-01T00:00:00Z','text':'Hold crane work',"
            + "'eventType':{'type':'WEATHEROPS_OPS','title':'Ops Alert'}},"
            + "{'id':'r1','title':'Heavy rain','expireTime':'2099-01-01T00:00:00Z','text':'Two inches',"
            + "'eventType':{'type':'WDT_HEAVY_RAIN','title':'Heavy Rain'}},"
            + "{'id':'t1','title':'Storm Ana','expireTime':'2099-01-01T00:00:00Z','text':'Tropical storm',"
            + "'eventKey':'ek1','BOUNDS':'-98.0,36.0,-97.0,35.0',"
            + "'eventType':{'type':'WDT_TROPICAL_THREAT','title':'Tropical'}}]}]}";

    private static LocationActivity openWithActiveEvents(String id, double lat) {
        Location home = new Location("Home", lat, -97.6);
        home.setIdentifier(id);
        FeedManager.INSTANCE.getCustomAlertsFeed(home);
        FeedCallbackFunction.deviceAlertsResponse.invoke(json(String.format(ACTIVE_EVENTS, id)), null);
        idle();
        return openLocation(home);
    }

    // Job 21: the device's active events fill the custom/ops alert list; a tap opens the alert's detail.
    @Test
    public void customAlertListShowsOpsAlertsAndOpensOne() {
        LocationActivity activity = openWithActiveEvents("loc21", 35.61);
        com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment list =
                child(activity, com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        clickRow(list, 0);
        Intent detail = nextStarted(activity, CustomAlertDetailActivity.class);
        CustomAlertDetailActivity screen = Robolectric.buildActivity(CustomAlertDetailActivity.class, detail).setup().get();
        idle();
        // share sends the alert's text under its name
        screen.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hold crane work", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ops Alert", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // Job 22: heavy-rain events go to their own list, which opens the heavy-rain detail.
    @Test
    public void heavyRainAlertListOpensItsDetail() {
        LocationActivity activity = openWithActiveEvents("loc22", 35.62);
        com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertListFragment list =
                child(activity, com.valteno.android.weatherops.fragments.location.heavyRain.HeavyRainAlertListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        clickRow(list, 0);
        Intent detail = nextStarted(activity, HeavyRainAlertDetailActivity.class);
        Robolectric.buildActivity(HeavyRainAlertDetailActivity.class, detail).setup();
    }

    // Job 23: tropical-threat events go to their own list, which opens the tropical detail.
    @Test
    public void tropicalAlertListOpensItsDetail() {
        LocationActivity activity = openWithActiveEvents("loc23", 35.63);
        com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment list =
                child(activity, com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        clickRow(list, 0);
        Intent detail = nextStarted(activity, TropicalAlertDetailActivity.class);
        TropicalAlertDetailActivity screen = Robolectric.buildActivity(TropicalAlertDetailActivity.class, detail).setup().get();
        idle();
        // the bulletin text comes from the event's stored text, with escaped line breaks
        TropicalAlertDetailFragment fragment = (TropicalAlertDetailFragment) screen.getSupportFragmentManager().getFragments().get(0);
        new TropicalAlertTextCallback(fragment).invoke(json("{'activeEvent':{'text':'Storm Ana\\\\nlandfall'}}"), null);
        assertEquals("Storm Ana\nlandfall", ((TextView) screen.findViewById(R.id.alertBody)).getText().toString());
    }

    // Job 23: once its map is there, the tropical detail centres it on the alert's area, at the tropical zoom.
    @Test
    public void tropicalAlertDetailCentresItsMapOnTheAlertsArea() throws Exception {
        LocationActivity activity = openWithActiveEvents("loc23m", 35.64);
        clickRow(child(activity, com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertListFragment.class), 0);
        TropicalAlertDetailActivity screen = Robolectric.buildActivity(TropicalAlertDetailActivity.class,
                nextStarted(activity, TropicalAlertDetailActivity.class)).setup().get();
        FakeMap fake = new FakeMap();
        mapReady(screen.findViewById(R.id.mapView), fake);
        assertEquals(1, fake.calls("moveCamera").size());
        Object[] camera = fake.calls("newLatLngZoom").get(0);
        // BOUNDS '-98.0,36.0,-97.0,35.0' spans longitudes -98..-97 and latitudes 35..36
        assertEquals(35.5, ((com.google.android.gms.maps.model.LatLng) camera[0]).latitude, 0.001);
        assertEquals(-97.5, ((com.google.android.gms.maps.model.LatLng) camera[0]).longitude, 0.001);
        assertEquals(5f, (Float) camera[1], 0f);
    }

    private static final String STRIKE = "{'activeEvents':[{'id':7,'location_id':'%s','activePointInstanceEvents':[{'activeLightning':"
            + "{'allClearTime':'2099-01-01T00:00:00.000Z','lastStrike':{'strikeTime':'2026-01-01T00:00:00.000Z',"
            + "'strikeTypeDescription':'Cloud to ground','location':[-97.7,35.7]}}}]}]}";

    // Job 24: the ranged-location events reply puts a lightning alert on the location's lightning list;
    // a tap opens the lightning detail.
    @Test
    public void lightningAlertListShowsTheStrikeAndOpensTheDetail() {
        Location home = new Location("Home", 35.7, -97.7);
        home.setIdentifier("loc24");
        new RangedEventsLoadCallback(DataManager.INSTANCE.getLocationFeedManager().getRangedLocationEventFeed()).invoke(
                json(String.format(STRIKE, "loc24")), null);
        idle();

        LocationActivity activity = openLocation(home);
        LightningAlertListFragment list = child(activity, LightningAlertListFragment.class);
        assertEquals(1, list.getListAdapter().getCount());
        clickRow(list, 0);
        Intent detail = nextStarted(activity, LightningDetailActivity.class);
        Robolectric.buildActivity(LightningDetailActivity.class, detail).setup();
    }

    // Job 24: a new location takes the Current Location's rings; once they are made the app reads the rings again,
    // so the lightning detail names the ring the strike is in and when it clears.
    @Test
    public void aNewLocationsLightningDetailNamesItsRing() {
        PushServer push = PushServer.install();
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        try {
            String ring = "{'name':'Inner Ring','id':%d,'radius':12.87472,'allClearTimeout':30,'location':'%s',"
                    + "'locationID':'%s','eventTypes':['REAL_TIME_LIGHTNING']}";
            String device = String.format(ring, 1, "Current Location", "dev-1");
            push.reply("/ranged_locations", json("{'rangedLocations':[" + device + "]}").toString());
            DataManager.INSTANCE.getRangedLocationManager().refreshRangedLocations(null);
            idle();
            Location home = new Location("Home", 35.76, -97.76);
            home.setIdentifier("loc26");
            push.reply("/ranged_locations", json("{'rangedLocations':[" + device + "," + String.format(ring, 7, "Home", "loc26") + "]}").toString());
            DataManager.INSTANCE.getRangedLocationManager().addRangedLocation(home, success -> kotlin.Unit.INSTANCE);
            idle();
            assertEquals(1, push.count("POST", "/locations/loc26/ranged_locations"));
            new RangedEventsLoadCallback(DataManager.INSTANCE.getLocationFeedManager().getRangedLocationEventFeed()).invoke(
                    json(String.format(STRIKE, "loc26")), null);
            idle();

            LocationActivity activity = openLocation(home);
            clickRow(child(activity, LightningAlertListFragment.class), 0);
            LightningDetailActivity screen = Robolectric.buildActivity(LightningDetailActivity.class,
                    nextStarted(activity, LightningDetailActivity.class)).setup().get();
            String label = ((TextView) screen.findViewById(R.id.bottomLabel)).getText().toString();
            assertTrue(label, label.startsWith("Inner Ring (8 miles) - Clears: "));
        } finally {
            PushManager.INSTANCE.forgetDevice();
        }
    }

    private static java.util.List<WorkInfo> finished(WorkInfo.State state, String result) {
        Data.Builder output = new Data.Builder();
        if (result != null) output.putString("result_success", result);
        return new java.util.ArrayList<>(java.util.Collections.singletonList(new WorkInfo(java.util.UUID.randomUUID(), state,
                java.util.Collections.singleton("REQUEST_ID_GetWeatherConditionsWorker"), output.build())));
    }

    // Job 17: the screen asks for its current conditions in us-std, the system its hourly and daily rows come in
    @Test
    public void currentConditionsAreAskedForInUsUnits() throws Exception {
        LocationActivity activity = openLocation(new Location("Home", 35.2, -97.2));
        WorkManagerImpl work = (WorkManagerImpl) WorkManager.getInstance(activity);
        String id = work.getWorkInfosForUniqueWork("REQUEST_ID_GetWeatherConditionsWorker").get().get(0).getId().toString();
        // the work's input, as WorkManager keeps it (its database is read off the main thread)
        assertEquals("us-std", java.util.concurrent.CompletableFuture.supplyAsync(() ->
                work.getWorkDatabase().workSpecDao().getWorkSpec(id).input.getString("units")).get());
    }

    // Job 17: the conditions worker's result (its temp_weather.json) reaches the summary and the forecast;
    // a failed run (no file) leaves the screen standing.
    @Test
    public void conditionsWorkerResultFillsSummaryAndForecast() throws Exception {
        // opened from the list, as a user does
        LocationActivity activity = openFromList(2, serverLocation("L1", "Home", 35.1, -97.1),
                serverLocation("L2", "Cabin", 35.8, -97.8));
        LocationFragment locationFragment = (LocationFragment) activity.getSupportFragmentManager().getFragments().get(0);
        java.io.File file = new java.io.File(activity.getFilesDir(), "temp_weather.json");
        file.delete();
        new WeatherConditionsWorkObserver(locationFragment).invoke(finished(WorkInfo.State.FAILED, null));

        java.nio.file.Files.write(file.toPath(), json("{'content':{'items':[{'geospatial':{'coordinates':[-97.8,35.8]},"
                + "'parameters':{'airTemp':{'t':68},'relativeHumidity':{'t':57},"
                + "'descriptors':{'t':{'weather_descriptor':{'code':1,'icon':'clear','text':'Clear'}}}}}]}}")
                .toString().getBytes());
        new WeatherConditionsWorkObserver(locationFragment).invoke(finished(WorkInfo.State.SUCCEEDED, "success"));
        idle();
        CurrentConditionsSummaryFragment summary = child(activity, CurrentConditionsSummaryFragment.class);
        assertEquals("Clear", summary.binding.locationConditions.getText().toString());
        assertTrue(summary.binding.currentTemperature.getText().toString().contains("68"));
        TextView humidity = child(activity, ForecastDefaultFragment.class).getView().findViewById(R.id.humidity);
        assertEquals("57%", humidity.getText().toString());
    }

    // Job 17: a conditions reply with no items (no reading for the place) shows dashes, the screen stands.
    @Test
    public void conditionsWithNoItemsShowDashes() throws Exception {
        LocationActivity activity = openFromList(1, serverLocation("L1", "Home", 35.15, -97.15));
        LocationFragment locationFragment = (LocationFragment) activity.getSupportFragmentManager().getFragments().get(0);
        java.nio.file.Files.write(new java.io.File(activity.getFilesDir(), "temp_weather.json").toPath(),
                json("{'content':{'items':[]}}").toString().getBytes());
        new WeatherConditionsWorkObserver(locationFragment).invoke(finished(WorkInfo.State.SUCCEEDED, "success"));
        idle();
        CurrentConditionsSummaryFragment summary = child(activity, CurrentConditionsSummaryFragment.class);
        assertEquals("--", summary.binding.currentTemperature.getText().toString());
        TextView humidity = child(activity, ForecastDefaultFragment.class).getView().findViewById(R.id.humidity);
        assertEquals("--", humidity.getText().toString());
    }

    // Job 24: a location's lightning alerts follow the ranged-location events: a failed read keeps the strike,
    // a reply that no longer lists it clears it.
    @Test
    public void lightningAlertsClearWhenTheServerNoLongerListsThem() {
        Location home = new Location("Home", 35.75, -97.75);
        home.setIdentifier("loc25");
        RangedEventsLoadCallback callback =
                new RangedEventsLoadCallback(DataManager.INSTANCE.getLocationFeedManager().getRangedLocationEventFeed());
        callback.invoke(json(String.format(STRIKE, "loc25")), null);
        idle();
        assertEquals(1, ActiveLightning.Companion.lightningAlerts(home).size());
        callback.invoke(null, new java.io.IOException("offline"));
        idle();
        assertEquals(1, ActiveLightning.Companion.lightningAlerts(home).size());
        callback.invoke(json("{'activeEvents':[]}"), null);
        idle();
        assertEquals(0, ActiveLightning.Companion.lightningAlerts(home).size());
    }
}
