/*
 * Tests open ThreatsActivity for asset 41 with a TestServer that serves the asset's forecast
 * record and a generated three-hour threats reply. After each step they lay out the decor view at
 * a fixed size and read TextViews by id to check the table: 20 variable columns, the zone header,
 * three hour rows, the GMT toggle, the alert-only filter and the larger window that sends a new
 * request. Two more tests act before the data has arrived: picking a window, and tapping the zone
 * corner. Each test sets the real spinner selection property first and clears it afterwards, and
 * uninstalls the server.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.managers.TestServer;
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the hourly threats table of an asset, its Local/GMT toggle and time window. */
@RunWith(RobolectricTestRunner.class)
public class ThreatsJobTest {
    /**
     * Removes the server after every test, so the next install starts with no replies and no
     * recorded calls.
     */
    @After
    public void serverDown() throws Exception {
        TestServer.uninstall();
    }

    /**
     * Passed as the activity's location extra; its id 41 shows up in both request URLs.
     */
    private static final String ASSET = "{\"id\":\"41\",\"display_name\":\"West Pier\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-97.5,35.4]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":801,\"asset_id\":41,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]}";
    /**
     * The zone's offset of -6 becomes utcOffset=-6.0 in the threats URL, and its abbreviation CST
     * becomes the zone header.
     */
    private static final String FORECAST_ASSET = "{\"asset_id\":\"41\",\"display_name\":\"West Pier\",\"slug\":\"west-pier\","
            + "\"location_type\":{\"slug\":\"continental\"},\"unit_measurement\":{\"slug\":\"english\"},"
            + "\"timezone\":{\"name\":\"America/Chicago\",\"abbr\":\"CST\",\"offset\":-6}}";
    /**
     * The order of these 20 names fixes the column order, so the first column is temperature and
     * the column count is 20.
     */
    private static final String[] VARIABLES = {"1hr-temperature", "1hr-visibility", "1hr-precipitation",
            "1hr-thunderstorm-probability", "1hr-pop", "1hr-severe-parameter", "1hr-wind-speed", "1hr-wind-gust",
            "1hr-wind-direction", "1hr-50m-wind-speed", "1hr-50m-wind-gust", "1hr-80m-wind-speed", "1hr-80m-wind-gust",
            "1hr-wind-chill", "1hr-heat-index", "1hr-snow", "1hr-ice-accumulation", "1hr-dewpoint-temperature",
            "1hr-wet-bulb-globe-temperature", "1hr-relative-humidity"};

    /** Three hours from the next full hour on; every variable at 20 (level 0, wind direction none), wind speed at level 2 in the second hour. */
    private static String threats(long firstHour) {
        // The column list is time followed by each variable, and the value series and threshold
        // series share it.
        StringBuilder columns = new StringBuilder("[\"time\"");
        for (String v : VARIABLES) columns.append(",\"").append(v).append('"');
        columns.append(']');
        StringBuilder values = new StringBuilder("[");
        StringBuilder levels = new StringBuilder("[");
        // Each row starts with its epoch-millis hour, one hour after the one before, so row 2 is
        // firstHour plus 7,200,000.
        for (int h = 0; h < 3; h++) {
            long t = firstHour + h * 3600_000L;
            values.append(h > 0 ? "," : "").append('[').append(t);
            levels.append(h > 0 ? "," : "").append('[').append(t);
            for (String v : VARIABLES) {
                values.append(",20.0");
                // wind direction has no limits: its levels are null
                levels.append(h == 1 && v.equals("1hr-wind-speed") ? ",2" : v.equals("1hr-wind-direction") ? ",null" : ",0");
            }
            values.append(']');
            levels.append(']');
        }
        // The closing bracket appended here ends the points array that was opened when values and
        // levels were created.
        return "{\"id\":41,\"forecast\":{\"id\":\"f1\",\"initTime\":\"2026-12-12T12:00:00Z\",\"expirationTime\":\"2026-12-13T12:00:00Z\",\"model\":\"m1\"},"
                + "\"lastUpdated\":1,\"valueSeries\":{\"columns\":" + columns + ",\"points\":" + values + "]},"
                + "\"thresholdSeries\":{\"columns\":" + columns + ",\"points\":" + levels + "]}}";
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView with the id, so
     * get(0) is the first such view in child order.
     */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920; the tests call it again after each
     * change so the views they read show the new state.
     */
    private static View laidOut(ThreatsActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Formats the hour with the default locale in the given zone, in the same h:mm a form that the
     * row labels use.
     */
    private static String hour(long millis, String zone) {
        return DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault()).format(Instant.ofEpochMilli(millis).atZone(ZoneId.of(zone)));
    }

    @Before
    public void spinnersSelectAsOnADevice() {
        // Robolectric's spinner otherwise reports a selection at once, with no selected view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void threatsTableShowsTheAssetsHoursInItsZoneOrGmtAndReloadsForAnotherWindow() throws Exception {
        TestServer server = TestServer.install();
        // Rounds up to the next full hour; for a clock of 8,400,000 ms this gives 8,400,000 /
        // 3,600,000 = 2, plus 1 makes 3, times 3,600,000 makes 10,800,000.
        long firstHour = (System.currentTimeMillis() / 3600_000L + 1) * 3600_000L;
        server.reply("https://forecast-api.example/commander-forecast/asset/41", FORECAST_ASSET)
                .reply("https://threats-api.example/asset/41/hourly-threats", threats(firstHour));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreatsActivity.class)
                .putExtra("location", ASSET)
                .putExtra("locationClass", WxOpsCompanyAssetSerializer.class.getName());
        ThreatsActivity activity = Robolectric.buildActivity(ThreatsActivity.class, intent).setup().get();
        TestServer.idle();

        List<String> threatCalls = server.calls("hourly-threats");
        // There is exactly one threats request, using the first window's 6h aggregation and the
        // asset's -6 offset.
        assertEquals(List.of("GET https://threats-api.example/asset/41/hourly-threats?aggregation=6h&utcOffset=-6.0"), threatCalls);
        // Requests to the two example API hosts must not carry an Authorization header.
        for (Request r : server.requests) {
            if (r.url().host().endsWith("-api.example")) assertNull(r.header("Authorization"));
        }
        assertEquals("West Pier - All Variables", activity.getSupportActionBar().getTitle().toString());

        View root = laidOut(activity);
        List<String> columns = texts(root, R.id.variable);
        assertEquals(20, columns.size());
        assertEquals("Temperature", columns.get(0));
        assertEquals("CST", texts(root, R.id.timeZone).get(0));
        List<String> rows = texts(root, R.id.timeTextView);
        assertEquals(3, rows.size());
        assertEquals(hour(firstHour, "America/Chicago"), rows.get(0));

        // Local/GMT toggle in the table's corner
        ((View) root.findViewById(R.id.timeZone).getParent()).performClick();
        root = laidOut(activity);
        assertEquals("GMT", texts(root, R.id.timeZone).get(0));
        assertEquals(hour(firstHour, "GMT"), texts(root, R.id.timeTextView).get(0));

        // "Alert only" keeps the columns that reach level 2
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_alert));
        root = laidOut(activity);
        // Only wind speed reaches level 2, in the second hour, so it is the only column left.
        assertEquals(List.of("Wind Speed"), texts(root, R.id.variable));
        assertEquals("West Pier - Alert Only", activity.getSupportActionBar().getTitle().toString());

        // a 12 hour window asks for 12 hour aggregation
        Spinner spinner = root.findViewById(R.id.threatSpinner);
        // Position 4 is the 12-hour window, which should ask for 12h aggregation.
        spinner.setSelection(4);
        laidOut(activity);
        TestServer.idle();
        // The second recorded threats call is the reload for the new window.
        assertTrue(server.calls("hourly-threats").get(1).contains("aggregation=12h"));
        // The cover view is gone once the reload has finished.
        assertEquals(View.GONE, root.findViewById(R.id.cover).getVisibility());
    }

    /** The asset's forecast and threats, the first hour ahead of now. */
    private static TestServer threatsServer() throws Exception {
        // Same replies as the first test, with the first hour again set to the next full hour.
        TestServer server = TestServer.install();
        return server.reply("https://forecast-api.example/commander-forecast/asset/41", FORECAST_ASSET)
                .reply("https://threats-api.example/asset/41/hourly-threats", threats((System.currentTimeMillis() / 3600_000L + 1) * 3600_000L));
    }

    private static ThreatsActivity openThreats() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreatsActivity.class)
                .putExtra("location", ASSET)
                .putExtra("locationClass", WxOpsCompanyAssetSerializer.class.getName());
        return Robolectric.buildActivity(ThreatsActivity.class, intent).setup().get();
    }

    // a window picked while the asset is still loading is the one its threats are asked for
    @Test
    public void aWindowPickedBeforeTheAssetLoadsIsTheOneAskedFor() throws Exception {
        TestServer server = threatsServer();
        ThreatsActivity activity = openThreats();
        Spinner spinner = laidOut(activity).findViewById(R.id.threatSpinner);
        // The window is picked before the server is idled, so the asset has not loaded yet; a
        // single call at 12h shows that the default 6h window was never requested.
        spinner.setSelection(4);
        laidOut(activity);
        TestServer.idle();
        assertEquals(List.of("GET https://threats-api.example/asset/41/hourly-threats?aggregation=12h&utcOffset=-6.0"),
                server.calls("hourly-threats"));
    }

    // the Local/GMT corner tapped before the threats arrive leaves the table to fill when they do
    @Test
    public void theZoneCornerTappedBeforeTheThreatsArriveKeepsTheTable() throws Exception {
        threatsServer();
        ThreatsActivity activity = openThreats();
        ((View) laidOut(activity).findViewById(R.id.timeZone).getParent()).performClick();
        TestServer.idle();
        // All three hour rows appear once the threats arrive, even though the corner was tapped
        // before they did.
        assertEquals(3, texts(laidOut(activity), R.id.timeTextView).size());
    }
}
