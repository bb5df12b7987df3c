/*
 * Robolectric tests open an asset's detail screen (LocationActivity) from a serialized asset and
 * check its parts, its hourly threat strip, the unit of its rings, and the buttons that fetch the
 * asset's latest Daily Planner and Weather Check products. Before each test a TestServer is
 * installed and signed in, the session's product list is cleared, external storage is reported
 * mounted and DeviceHelper is initialised; after each test the server is uninstalled. Tests stub
 * replies by URL on the shared server and open the screen through openAsset(), which runs pending
 * work. They then find the parts by tag among the child fragments of the screen's first fragment
 * and read the intents of the activities it starts.
 */
package com.valteno.android.weatherops.fragments.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.soltanex.android.utils.helpers.DeviceHelper;
import org.robolectric.shadows.ShadowEnvironment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.robolectric.RuntimeEnvironment;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.authentication.WxOpsSession;
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatFragment;
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsActivity;
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsLoader;
import com.valteno.android.weatherops.fragments.location.LocationActivity;
import com.valteno.android.weatherops.fragments.location.LocationFragment;
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment;
import com.valteno.android.weatherops.fragments.pdf.PDFActivity;
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity;
import com.valteno.android.weatherops.fragments.web.WebFragment;
import com.valteno.android.weatherops.managers.TestServer;
import com.valteno.android.weatherops.model.WxOpsCompanyAsset;
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer;
import com.google.gson.JsonParser;
import com.valteno.android.weatherops.application.MainActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (asset detail screen) and 12 (Daily Planner / Weather Check products of the asset). */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailJobTest {
    /**
     * Uninstalling after every test keeps one test's stubbed replies and recorded calls from
     * reaching the next.
     */
    @After
    public void serverDown() throws Exception {
        TestServer.uninstall();
    }

    /**
     * One asset, id 31, with a single point ring (alertable location 501, radius 0); tests derive
     * variants by string replacement, so the exact substrings "radius":0 and "geom" must stay in
     * this JSON.
     */
    private static final String ASSET = "{\"id\":\"31\",\"display_name\":\"North Depot\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-97.5,35.4]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":501,\"asset_id\":31,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]}";

    private TestServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.install();
        TestServer.signIn();
        // the session's product list is kept for the process; this one starts without it
        WxOpsSession.INSTANCE.setProducts$weatherops(null);
        // a device with its storage mounted, as the app finds it when it starts
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceHelper.INSTANCE.initialize(RuntimeEnvironment.getApplication(),
                (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
    }

    /** The asset's detail screen as the asset list opens it. */
    private static LocationActivity openAsset() {
        // The asset travels as JSON under "location", with the serializer's class name under
        // "locationClass" telling the screen how to read it, the same extras the asset list sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("location", ASSET)
                .putExtra("locationClass", WxOpsCompanyAssetSerializer.class.getName());
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // Runs the requests the screen started while being set up, so the parts have their replies
        // before the test looks at them.
        TestServer.idle();
        return activity;
    }

    private static FragmentManager children(LocationActivity activity) {
        // The detail parts are children of the activity's first fragment, the LocationFragment, so
        // lookups by tag must go through its child manager.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
    }

    @Test
    public void assetDetailShowsTheAssetsForecastConditionsAndThreatsParts() {
        // An empty object is enough for the parts to be built; the call list then shows the strip
        // made exactly one commander-forecast request.
        server.reply("https://forecast-api.example/commander-forecast/asset/31", "{}");
        LocationActivity activity = openAsset();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LocationFragment);
        assertEquals("North Depot", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(activity.findViewById(R.id.mapView));
        FragmentManager parts = children(activity);
        assertTrue(parts.findFragmentByTag("forecastAsset") instanceof ForecastAssetFragment);
        assertTrue(parts.findFragmentByTag("hourlyThreat") instanceof HourlyThreatFragment);
        assertTrue(parts.findFragmentByTag("currentConditionsHeader") instanceof CurrentConditionsSummaryFragment);
        // the hourly threat strip asks for the asset's threat settings
        assertEquals(List.of("GET https://forecast-api.example/commander-forecast/asset/31"), server.calls("commander-forecast"));

        // touching the strip opens the asset's hourly threats table
        View strip = parts.findFragmentByTag("hourlyThreat").requireView().findViewById(R.id.hourlyThreatRecyclerView);
        // A single ACTION_DOWN at (5, 5), with zero times and no matching UP, is enough to open
        // the threats table.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent threats = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreatsActivity.class.getName(), threats.getComponent().getClassName());
        // The threats screen gets the same asset JSON and serializer name the detail screen was
        // opened with.
        assertTrue(threats.getStringExtra("location").contains("North Depot"));
        assertEquals(WxOpsCompanyAssetSerializer.class.getName(), threats.getStringExtra("locationClass"));
    }

    // the strip shows a day whose hours have no threat levels (the variable has no limits) as a day without threshold
    @Test
    public void threatStripShowsADayWithoutThreatLevels() throws Exception {
        // the loader keeps the assets and threats it fetched for the process; this case starts without them
        ThreatsLoader loader = com.valteno.android.weatherops.managers.DataManager.INSTANCE.getThreatsLoader();
        // Both of the loader's caches are emptied; urlCache is private and is reached by
        // reflection, so its name here must match the field in ThreatsLoader.
        loader.getRequestCache().clear();
        Field assets = ThreatsLoader.class.getDeclaredField("urlCache");
        assets.setAccessible(true);
        ((Map<?, ?>) assets.get(loader)).clear();
        // Divides the current time down to whole hours, adds one and scales back, giving the start
        // of the next hour in milliseconds; at 10:20 the point falls at 11:00, so it lies ahead of
        // now.
        long hour = (System.currentTimeMillis() / 3600_000L + 1) * 3600_000L;
        // Both series share the same two columns; the threshold row has null in its value column,
        // the case of a variable with no limits.
        String columns = "[\"time\",\"1hr-wind-direction\"]";
        server.reply("https://forecast-api.example/commander-forecast/asset/31", "{\"asset_id\":\"31\",\"display_name\":\"North Depot\","
                        + "\"slug\":\"north-depot\",\"location_type\":{\"slug\":\"continental\"},\"unit_measurement\":{\"slug\":\"english\"},"
                        + "\"timezone\":{\"name\":\"America/Chicago\",\"abbr\":\"CST\",\"offset\":-6}}")
                .reply("https://threats-api.example/asset/31/hourly-threats", "{\"id\":31,\"forecast\":{\"id\":\"f1\","
                        + "\"initTime\":\"2026-12-12T12:00:00Z\",\"expirationTime\":\"2026-12-13T12:00:00Z\",\"model\":\"m1\"},\"lastUpdated\":1,"
                        + "\"valueSeries\":{\"columns\":" + columns + ",\"points\":[[" + hour + ",20.0]]},"
                        + "\"thresholdSeries\":{\"columns\":" + columns + ",\"points\":[[" + hour + ",null]]}}");
        LocationActivity activity = openAsset();
        TestServer.idle();

        // One hourly-threats fetch shows the emptied caches were filled again exactly once.
        assertEquals(1, server.calls("hourly-threats").size());
        androidx.recyclerview.widget.RecyclerView strip = children(activity).findFragmentByTag("hourlyThreat").requireView()
                .findViewById(R.id.hourlyThreatRecyclerView);
        // One item means the hours without a threshold still form a day instead of being dropped.
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    // the asset list hands the asset on as its serializer writes it: a kilometre asset's 8 km ring is 8 km on its map
    @Test
    public void aKilometreAssetsRingsKeepTheirUnitOnItsScreen() {
        // The radius becomes 8 and a kilometre distance unit is added ahead of the geometry, then
        // the asset is read with the same serializer the list uses.
        WxOpsCompanyAsset asset = WxOpsCompanyAssetSerializer.Companion.deserialize(JsonParser.parseString(ASSET
                .replace("\"radius\":0", "\"radius\":8").replace("\"geom\"", "\"distance_unit\":{\"slug\":\"kilometer\"},\"geom\"")).getAsJsonObject());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AssetListFragment) main.getSupportFragmentManager().findFragmentByTag(AssetListFragment.TAG))
                .binding.assetsRecyclerView.launchActivityForAsset(asset);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 8 km must arrive as 8000 in the circle's radius, within 1; the same 8 read as miles
        // would give about 12875.
        assertEquals(8000, ((WxOpsCompanyAsset) screen.getLocationTile()).circleOptions().get(0).getRadius(), 1);
    }

    @Test
    public void plannerButtonsOpenTheAssetsLatestProductAsHtmlOrPdf() throws Exception {
        // Product ids p9 and p10 carry the slugs daily-planner and weather-check; each archive URL
        // holds product id, company 7 and asset 31, and the reply's content type decides which
        // screen opens.
        server.reply("company/7/product-list", "[{\"id\":\"p9\",\"slug\":\"daily-planner\",\"display_name\":\"Daily Planner\"},"
                        + "{\"id\":\"p10\",\"slug\":\"weather-check\",\"display_name\":\"Weather Check\"}]")
                .reply("https://archive.stormdesk.example/reports/product/p9/company/7/asset/31/latest", 200, "text/html", "<html>plan</html>")
                .reply("https://archive.stormdesk.example/reports/product/p10/company/7/asset/31/latest", 200, "application/pdf", "%PDF-1.4 check");
        LocationActivity activity = openAsset();
        Fragment forecast = children(activity).findFragmentByTag("forecastAsset");

        forecast.requireView().findViewById(R.id.productDailyPlanner).performClick();
        TestServer.idle();
        assertEquals(1, server.calls("company/7/product-list").size());
        // Only the scheme of the last request's Authorization header is checked, not the token
        // after it.
        assertEquals("Bearer", server.requests.get(server.requests.size() - 1).header("Authorization").split(" ")[0]);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        // HTML is handed to the web screen inline under KEY_DATA rather than as a URL.
        assertEquals("<html>plan</html>", web.getExtras().getString(WebFragment.Companion.getKEY_DATA()));

        forecast.requireView().findViewById(R.id.productWeatherCheck).performClick();
        TestServer.idle();
        // the product list is asked for once and kept
        assertEquals(1, server.calls("company/7/product-list").size());
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF body is written to a file passed as the Serializable "file" extra; reading it
        // back as UTF-8 checks the bytes arrived unchanged.
        File file = (File) pdf.getExtras().getSerializable("file");
        assertEquals("%PDF-1.4 check", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void plannerButtonsSayWhyNoProductOpens() {
        // Only daily-planner is listed and its archive answers 404, so the two buttons reach
        // different failures.
        server.reply("company/7/product-list", "[{\"id\":\"p9\",\"slug\":\"daily-planner\"}]")
                .reply("https://archive.stormdesk.example/reports/product/p9/company/7/asset/31/latest", 404, "text/html", "gone");
        LocationActivity activity = openAsset();
        ForecastAssetFragment forecast = (ForecastAssetFragment) children(activity).findFragmentByTag("forecastAsset");

        // the company has no weather check product
        forecast.requireView().findViewById(R.id.productWeatherCheck).performClick();
        TestServer.idle();
        assertEquals("No planner is available for this asset.", forecast.getMInfoPopup().getInfoText());

        // the archive has no daily planner for the asset
        forecast.requireView().findViewById(R.id.productDailyPlanner).performClick();
        TestServer.idle();
        assertEquals("The planner for this asset was not found.", forecast.getMInfoPopup().getInfoText());

        // the archive answers with neither html nor pdf
        server.reply("https://archive.stormdesk.example/reports/product/p9/company/7/asset/31/latest", "{}");
        forecast.requireView().findViewById(R.id.productDailyPlanner).performClick();
        TestServer.idle();
        assertEquals("The planner returned an invalid response.", forecast.getMInfoPopup().getInfoText());
        // None of the three failures may start a screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
