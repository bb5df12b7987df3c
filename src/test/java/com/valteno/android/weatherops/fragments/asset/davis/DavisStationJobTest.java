/*
 * A Robolectric test links a WeatherLink station to an asset. It opens DavisConnectActivity with
 * the asset's JSON and its serializer's class name as extras, then searches a station id against a
 * TestServer reply for that station's page. It checks the request sent and the search history kept
 * in Prefs, taps the matching result row, and reads the station id back from the activity's
 * location and the screen's parent activity.
 */
package com.valteno.android.weatherops.fragments.asset.davis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.valteno.android.weatherops.application.MainActivity;
import org.robolectric.RuntimeEnvironment;
import com.soltanex.android.core.prefs.Prefs;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.managers.TestServer;
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: a WeatherLink station is looked up and linked to the asset, and kept in Prefs. */
@RunWith(RobolectricTestRunner.class)
public class DavisStationJobTest {
    @After
    public void serverDown() throws Exception {
        // Runs after the test, even a failed one, so the next test starts without this server's
        // replies.
        TestServer.uninstall();
    }

    /**
     * A single asset; the activity rebuilds it from this JSON with the serializer named in the
     * locationClass extra.
     */
    private static final String ASSET = "{\"id\":\"31\",\"display_name\":\"North Depot\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-97.5,35.4]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":501,\"asset_id\":31,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]}";

    /**
     * A fixed 480 by 1600 measure and layout makes the list bind its rows; returns the first
     * visible stationId view whose text equals the given text, or null if none does.
     */
    private static TextView shown(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.stationId);
            if (id != null && id.getVisibility() == View.VISIBLE && text.contentEquals(id.getText())) return id;
        }
        return null;
    }

    @Test
    public void searchedStationIsLinkedToTheAssetAndRemembered() throws Exception {
        TestServer server = TestServer.install();
        server.reply("https://www.weatherlink.com/user/kx42/", 200, "text/html", "<html>station</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DavisConnectActivity.class)
                .putExtra("location", ASSET)
                .putExtra("locationClass", WxOpsCompanyAssetSerializer.class.getName());
        DavisConnectActivity activity = Robolectric.buildActivity(DavisConnectActivity.class, intent).setup().get();
        // The action bar title comes from the asset's display_name.
        assertEquals("North Depot", activity.getSupportActionBar().getTitle().toString());

        ((EditText) activity.findViewById(R.id.searchEditText)).setText("kx42");
        activity.findViewById(R.id.searchButton).performClick();
        TestServer.idle();
        // The search fetches the station page once, with "?view=main&headers=0" added to the
        // replied URL.
        assertEquals(List.of("GET https://www.weatherlink.com/user/kx42/?view=main&headers=0"), server.calls("weatherlink"));
        assertEquals(List.of("kx42"), Prefs.INSTANCE.stringListForKey("davisWeatherLinksHistory"));

        RecyclerView list = activity.findViewById(R.id.davisRecyclerView);
        TextView result = shown(list, "kx42");
        // The tap goes to the row's item view, the view that holds the click listener, not to the
        // TextView.
        list.findContainingViewHolder(result).itemView.performClick();

        // The linked id is read back from the location the activity holds.
        assertEquals("kx42", com.valteno.android.weatherops.helpers.WxOpsLocationHelper.INSTANCE.davisStationId(activity.getLocation()));
        // and goes up (Robolectric's activity manager doesn't follow navigateUpTo) to the app's main screen
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }
}
