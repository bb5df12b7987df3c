/*
 * Robolectric tests cover the main screen's asset list. Before each test a TestServer is installed
 * and signed in and the asset location manager is reset. The company's assets, this device's
 * shared locations and their active events are stubbed before the shared locations are refreshed.
 * Tests build MainActivity, run pending work with TestServer.idle(), and read rows after forcing a
 * 480 by 1600 layout, with a header at position 0 and the assets after it. They check alert counts
 * and the intent of an opened asset, an alert's colour on the asset screen, a cancelled location
 * request, long-press removal of an asset's rings, and the header's hints and password prompt.
 */
package com.valteno.android.weatherops.fragments.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.soltanex.android.location.LocationManager;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.location.LocationActivity;
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertListFragment;
import com.valteno.android.weatherops.managers.DataManager;
import com.valteno.android.weatherops.managers.TestServer;
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer;
import java.util.List;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 (asset list with alert counts, tap opens the asset) and 10 (long-press removes an asset). */
@RunWith(RobolectricTestRunner.class)
public class AssetListJobTest {
    /**
     * Uninstalling after every test keeps one test's stubs and recorded calls from reaching the
     * next.
     */
    @After
    public void serverDown() throws Exception {
        TestServer.uninstall();
    }

    /** Two assets of company 7: North Depot (rings 501 point, 502 five miles) and South Yard (ring 601). */
    public static final String ASSETS = "["
            + "{\"id\":\"31\",\"display_name\":\"North Depot\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-97.5,35.4]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":501,\"asset_id\":31,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}},"
            + "{\"alertable_location_id\":502,\"asset_id\":31,\"radius\":5,\"alert_ring_type\":{\"display_name\":\"5 mile\"}}]},"
            + "{\"id\":\"32\",\"display_name\":\"South Yard\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-96.1,33.2]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":601,\"asset_id\":32,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]}]";

    private TestServer server;

    @Before
    public void signedInWithTwoAssetsOnTheDevice() throws Exception {
        server = TestServer.install();
        TestServer.signIn();
        // Resetting first makes the one asset-list fetch checked below come from this refresh
        // alone.
        DataManager.INSTANCE.getAssetLocationManager().reset();
        // The events reply puts one wind event on ring 502, which belongs to North Depot; South
        // Yard's ring 601 has none.
        server.reply("company/7/mobile-asset-list", ASSETS)
                .reply("/shared_locations", "{\"sharedLocations\":[{\"id\":501},{\"id\":502},{\"id\":601}]}")
                .reply("shared_locations_active_events", "{\"activeEvents\":[{\"id\":502,\"activeEvents\":["
                        + "{\"id\":\"e1\",\"title\":\"Wind over 40 mph\",\"eventType\":{\"type\":\"WDT_WIND\",\"title\":\"High Wind\"},\"text\":\"Gusts\"}]}]}");
        // as DataManager does when it starts: read this device's shared locations
        DataManager.INSTANCE.getAssetLocationManager().refreshSharedLocations(null);
        TestServer.idle();
    }


    private static RecyclerView assetList(MainActivity main) {
        AssetListFragment fragment = (AssetListFragment) main.getSupportFragmentManager().findFragmentByTag(AssetListFragment.TAG);
        RecyclerView list = fragment.binding.assetsRecyclerView;
        // The list is measured and laid out by hand because view holders exist only for laid-out
        // positions; at 480 by 1600 the header and both asset rows get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws if the position has no bound holder, such as one outside the laid-out area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheDevicesAssetsWithAlertCountsAndTapOpensTheAsset() {
        // the company's assets were fetched because shared locations came back while none were known
        assertEquals(1, server.calls("company/7/mobile-asset-list").size());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idle();
        // the screen came back to the front after the alert feed was read
        controller.pause().resume();
        TestServer.idle();
        RecyclerView list = assetList(controller.get());

        // Three items: the header at 0, North Depot at 1, South Yard at 2.
        assertEquals(3, list.getAdapter().getItemCount());
        View north = row(list, 1);
        View south = row(list, 2);
        assertEquals("North Depot", text(north, R.id.locationName));
        // The count of 1 is the single event on ring 502; a ring without events adds nothing, and
        // a zero count is INVISIBLE so the row keeps its space.
        assertEquals("1", text(north, R.id.alertCount));
        assertEquals(View.VISIBLE, north.findViewById(R.id.alertCount).getVisibility());
        // The conditions text is the event type's title, not the event's own title.
        assertEquals("High Wind", text(north, R.id.locationConditions));
        assertEquals("South Yard", text(south, R.id.locationName));
        assertEquals(View.INVISIBLE, south.findViewById(R.id.alertCount).getVisibility());

        north.performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("location").contains("North Depot"));
        assertEquals(WxOpsCompanyAssetSerializer.class.getName(), next.getStringExtra("locationClass"));
    }

    @Test
    public void anNwsAlertOnTheOpenedAssetsListTakesItsLevelsColour() {
        // Replaces the setup's events reply with an NWS tornado warning on ring 502 before any
        // screen reads it.
        server.reply("shared_locations_active_events", "{\"activeEvents\":[{\"id\":502,\"activeEvents\":["
                + "{\"id\":\"n1\",\"title\":\"Tornado Warning\",\"eventType\":{\"type\":\"NWS_TOW\",\"title\":\"Tornado Warning\"},\"text\":\"Take cover\"}]}]}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idle();
        controller.pause().resume();
        TestServer.idle();
        row(assetList(controller.get()), 1).performClick();
        LocationActivity asset = Robolectric.buildActivity(LocationActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        TestServer.idle();

        // its level comes from its nws_ type (WARNING); as an Alert its level is clear, which has no colour
        ListFragment alerts = (ListFragment) asset.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CustomAlertListFragment).findFirst().get();
        // Row 0 is built straight from the adapter, with no layout pass needed.
        View nws = alerts.getListAdapter().getView(0, null, alerts.getListView());
        // The icon's background must be a GradientDrawable whose colour equals alertWarning.
        assertEquals(asset.getColor(R.color.alertWarning),
                ((GradientDrawable) nws.findViewById(R.id.alertIcon).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void aLocationRequestCancelledWhileTheFirstIsOpenIsNoGrant() {
        // no location permission: the list asks for it when it starts, and again when it starts once more; Android
        // cancels that second request at once (empty results) while the first prompt is open
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idle();
        // Stopping and restarting runs the list's start a second time, which sends the second
        // permission request.
        controller.pause().stop().restart().resume();
        TestServer.idle();

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The empty results of the cancelled request must not count as a grant, so the location
        // service stays unbound.
        assertFalse(LocationManager.INSTANCE.getServiceBound());
    }

    @Test
    public void longPressRemovesTheAssetsRingsFromThisDevice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestServer.idle();
        RecyclerView list = assetList(main);
        // A long press on North Depot (position 1) must be handled and open a confirmation dialog.
        assertTrue(row(list, 1).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // after the deletes the push server holds only South Yard's ring
        server.reply("/shared_locations", "{\"sharedLocations\":[{\"id\":601}]}")
                .reply("DELETE https://", "{}");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idle();

        List<String> deletes = server.calls("DELETE");
        // One delete per North Depot ring, in ring order 501 then 502.
        assertEquals(2, deletes.size());
        assertTrue(deletes.get(0).endsWith("/shared_locations/501"));
        assertTrue(deletes.get(1).endsWith("/shared_locations/502"));
        assertFalse(dialog.isShowing());
        // Robolectric follows no process lifecycle, so the app is never in the foreground where
        // the list refreshes on EventSharedLocationsUpdated; it refreshes when shown again
        controller.pause().resume();
        list = assetList(main);
        // Two items remain: the header and South Yard.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("South Yard", text(row(list, 1), R.id.locationName));
    }

    @Test
    public void headerStepsThroughItsHintsOnceAndAsksToFixAWeakPassword() throws Exception {
        // Signing in with this argument is what the header's fix-password panel checked below
        // depends on.
        TestServer.signIn("password");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idle();
        View header = row(assetList(main), 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.fixPasswordLayout).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.hints).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.hint1).getVisibility());

        // Three next taps step from hint 1 to hint 4; hint 3 turns invisible once hint 4 shows.
        header.findViewById(R.id.next1).performClick();
        header.findViewById(R.id.next2).performClick();
        header.findViewById(R.id.next3).performClick();
        assertEquals(View.INVISIBLE, header.findViewById(R.id.hint3).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.hint4).getVisibility());
        header.findViewById(R.id.done).performClick();
        assertEquals(View.GONE, header.findViewById(R.id.hints).getVisibility());

        // the hints stay closed on the next start
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idle();
        assertEquals(View.GONE, row(assetList(again), 0).findViewById(R.id.hints).getVisibility());
    }
}
