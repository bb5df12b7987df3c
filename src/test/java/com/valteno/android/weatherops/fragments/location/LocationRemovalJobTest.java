/*
 * Drives the saved-locations screen end to end under Robolectric. A signed-in app is started and
 * the push server answers with two locations. The screen is opened from the navigation drawer, and
 * Home's row is long-pressed and its removal confirmed. Each following step answers the push
 * server's next request in turn. It checks that the location's DELETE comes first, that the list
 * read after it leaves only Cabin in both the location manager and the screen's view model, and
 * that the ranged-locations DELETE follows.
 */
package com.valteno.android.weatherops.fragments.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.soltanex.android.location.LocationManager;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.gui.SignedInApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Removing a saved location: long-press its row, confirm; the push server deletes it and its ranged locations. */
@RunWith(RobolectricTestRunner.class)
public class LocationRemovalJobTest {
    /**
     * Every location request in this test goes under this device path, so the GET, both DELETEs
     * and the reread all share it.
     */
    private static final String LOCATIONS = "devices/" + SignedInApp.DEVICE_ID + "/locations";
    private static final String HOME = "{\"id\":\"L1\",\"name\":\"Home\",\"latitude\":35.1,\"longitude\":-97.1}";
    private static final String CABIN = "{\"id\":\"L2\",\"name\":\"Cabin\",\"latitude\":36.2,\"longitude\":-96.2}";

    private SignedInApp app;

    @After
    public void signOut() {
        app.stop();
    }

    /**
     * Answers the locations GET with the given objects joined into one JSON array; with no
     * arguments the array is empty.
     */
    private void locations(String... locations) {
        app.push.reply("GET " + LOCATIONS, 200, "application/json", "{\"locations\":[" + String.join(",", locations) + "]}");
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 so the RecyclerView binds view
     * holders; without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView rows(LocationListFragment list) {
        RecyclerView rows = list.getBinding().locationsRecyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    @Test
    public void longPressAndConfirmDeletesTheLocationAndItsRings() throws Exception {
        app = SignedInApp.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager.INSTANCE.refreshLocations(null);
        locations(HOME, CABIN);
        // other reads made at start get no answer
        app.push.drop();
        MainNavDrawer nav = main.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(nav.getMenu().findItem(R.id.navLocations));
        // Runs the posted fragment transaction so the list fragment exists before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        LocationListFragment list = (LocationListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("locationListFragment");
        // Two locations give three rows, and position 1 is Home, as the DELETE of L1 below shows.
        assertEquals(3, rows(list).getAdapter().getItemCount());

        rows(list).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed removal reach the push server before its requests are answered.
        shadowOf(Looper.getMainLooper()).idle();

        // the location goes first; the list read after it no longer has it
        assertEquals("DELETE", app.push.reply("DELETE " + LOCATIONS + "/L1", 200, "application/json", "{}").method());
        locations(CABIN);
        assertEquals(1, LocationManager.INSTANCE.getStaticLocationsCount());
        assertEquals("Cabin", LocationManager.INSTANCE.getStaticLocations().get(0).getName());
        // the list screen is given the locations left (its rows follow once their conditions are read)
        assertEquals(1, list.getViewModel().getLocations().getValue().size());
        // then its ranged locations
        assertEquals("DELETE", app.push.reply("DELETE " + LOCATIONS + "/L1/ranged_locations", 200, "application/json", "{}").method());
    }
}
