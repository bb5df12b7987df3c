/*
 * Robolectric tests drive the add-asset screen against a TestServer whose replies are keyed on
 * text from the request (a path piece, a method, or "GET http"). Each test installs the server,
 * signs in, resets the asset location manager that the tests share, and queues replies before the
 * calls that use them. It then builds the activities and idles both the main looper and the server
 * so that replies reach the screens. The first test runs from the main screen's add menu, through
 * search filtering, to the PATCH and the device's asset list afterward. The second checks that a
 * failed read after the PATCH keeps the screen open with an error.
 */
package com.valteno.android.weatherops.fragments.asset.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.managers.DataManager;
import com.valteno.android.weatherops.managers.TestServer;
import com.valteno.android.weatherops.model.WxOpsCompanyAsset;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the asset list's add menu opens the add screen, which lists and adds the company's other assets. */
@RunWith(RobolectricTestRunner.class)
public class AddAssetJobTest {
    @After
    public void serverDown() throws Exception {
        // Runs after every test, even one whose assertion failed, so no test inherits another's
        // server or queued replies.
        TestServer.uninstall();
    }

    /**
     * Three company assets whose alertable_location_id values (501 and 502, 601, 701) are the ids
     * that the shared_locations replies list; a listed id marks its asset as already on the
     * device.
     */
    private static final String ASSETS = "["
            + "{\"id\":\"31\",\"display_name\":\"North Depot\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-97.5,35.4]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":501,\"asset_id\":31,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}},"
            + "{\"alertable_location_id\":502,\"asset_id\":31,\"radius\":5,\"alert_ring_type\":{\"display_name\":\"5 mile\"}}]},"
            + "{\"id\":\"32\",\"display_name\":\"South Yard\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-96.1,33.2]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":601,\"asset_id\":32,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]},"
            + "{\"id\":\"33\",\"display_name\":\"East Yard\",\"geom\":{\"type\":\"Point\",\"coordinates\":[-80.2,40.1]},"
            + "\"alertable_locations\":[{\"alertable_location_id\":701,\"asset_id\":33,\"radius\":0,\"alert_ring_type\":{\"display_name\":\"point\"}}]}]";

    /**
     * Reads the adapter's current rows in order, so after a search it returns only the filtered
     * rows; every item is cast to WxOpsCompanyAsset.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((WxOpsCompanyAsset) adapter.getItem(i)).displayName());
        }
        return names;
    }

    @Test
    public void addScreenListsTheCompanysOtherAssetsFiltersThemAndAddsTheCheckedOnes() throws Exception {
        TestServer server = TestServer.install();
        TestServer.signIn();
        // The manager is a singleton held across tests, so earlier on-device assets are cleared
        // first.
        DataManager.INSTANCE.getAssetLocationManager().reset();
        // South Yard is already on this device
        server.reply("company/7", 200, "application/json", "{\"id\":7,\"display_name\":\"Acme Ops\"}")
                .reply("company/7/mobile-asset-list", ASSETS)
                .reply("/shared_locations", "{\"sharedLocations\":[{\"id\":601}]}");
        // With 601 in the reply, South Yard counts as on the device before the add screen opens.
        DataManager.INSTANCE.getAssetLocationManager().refreshSharedLocations(null);
        TestServer.idle();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idle();
        // Robolectric records the started intent instead of opening the screen, so the test reads
        // that intent and builds AddAssetActivity from it by hand.
        shadowOf(main).clickMenuItem(R.id.actionAddAsset);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAssetActivity.class.getName(), next.getComponent().getClassName());

        AddAssetActivity add = Robolectric.buildActivity(AddAssetActivity.class, next).setup().get();
        // the screen is drawn (its menu holds the search view) before the replies come in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.idle();
        // the company's name reaches the search hint (CallbackDispatcher kind 9)
        assertEquals("Acme Ops Assets", add.getSearchView().getQueryHint().toString());
        // the company's assets less those on the device (kind 10)
        ListView list = add.findViewById(R.id.assetList);
        // South Yard (601) is dropped, and the others keep their ASSETS order.
        assertEquals(List.of("North Depot", "East Yard"), names(list.getAdapter()));

        // The lowercase query still matches "East Yard"; false sets the text without submitting
        // it.
        add.getSearchView().setQuery("east", false);
        assertEquals(List.of("East Yard"), names(list.getAdapter()));

        // Row 0 of the filtered list is East Yard, so this checks only that asset.
        list.performItemClick(null, 0, 0);
        // Queued before the add: the re-read after the PATCH now also lists 701, so East Yard
        // joins the device's assets.
        server.reply("/shared_locations", "{\"sharedLocations\":[{\"id\":601},{\"id\":701}]}")
                .reply("PATCH", "{}");
        shadowOf(add).clickMenuItem(R.id.actionAdd);
        TestServer.idle();

        List<String> creates = server.calls("PATCH");
        assertEquals(1, creates.size());
        assertTrue(creates.get(0).endsWith("/devices/device-1/shared_locations"));
        // bodies runs parallel to requests, so the index of the first PATCH request gives its
        // body.
        String body = server.bodies.get(server.requests.indexOf(server.requests.stream()
                .filter(r -> r.method().equals("PATCH")).findFirst().get()));
        assertEquals("{\"sharedLocations\":[{\"name\":\"East Yard\",\"alertableLocationID\":701}]}", body);
        assertTrue(add.isFinishing());
        List<String> onDevice = new ArrayList<>();
        for (WxOpsCompanyAsset a : DataManager.INSTANCE.getAssetLocationManager().getAssets()) onDevice.add(a.displayName());
        // The device list keeps South Yard first and appends East Yard; North Depot was never
        // checked.
        assertEquals(List.of("South Yard", "East Yard"), onDevice);
        assertFalse(onDevice.contains("North Depot"));
    }

    @Test
    public void addScreenStaysOpenWithAnErrorWhenTheDevicesLocationsCantBeRead() throws Exception {
        TestServer server = TestServer.install();
        TestServer.signIn();
        // No company or shared_locations reply is queued here, so nothing is counted as on the
        // device.
        DataManager.INSTANCE.getAssetLocationManager().reset();
        server.reply("company/7/mobile-asset-list", ASSETS);
        AddAssetActivity add = Robolectric.buildActivity(AddAssetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.idle();
        ListView list = add.findViewById(R.id.assetList);
        // With no shared ids, all three assets are listed.
        assertEquals(List.of("North Depot", "South Yard", "East Yard"), names(list.getAdapter()));

        // Row 1 is South Yard.
        list.performItemClick(null, 1, 1);
        // The PATCH succeeds but every later GET gets a 500, so the re-read of the device's
        // locations fails.
        server.reply("PATCH", "{}").reply("GET http", 500, "application/json", "{}");
        shadowOf(add).clickMenuItem(R.id.actionAdd);
        TestServer.idle();

        assertEquals(1, server.calls("PATCH").size());
        assertFalse(add.isFinishing());
        // The add screen's first fragment holds the error, shown in the library's infoText view.
        AddAssetFragment fragment = (AddAssetFragment) add.getSupportFragmentManager().getFragments().get(0);
        TextView info = fragment.requireActivity().findViewById(com.soltanex.android.application.R.id.infoText);
        assertEquals(add.getString(R.string.assetAddError), info.getText().toString());
    }
}
