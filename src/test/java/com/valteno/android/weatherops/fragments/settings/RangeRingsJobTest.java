/*
 * Drives the lightning part of the settings screen against held push-server requests. After
 * sign-in and a fixed current location, it opens settings from the drawer and answers the reads of
 * the rings. It then checks that picking a middle ring posts a new ring and that changing the
 * all-clear timeout patches each existing ring. Requests stay held until the test answers them, so
 * each reply is what lets the screen move on; the helpers answer reads, pick dialog rows and read
 * request bodies.
 */
package com.valteno.android.weatherops.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import com.soltanex.android.location.Location;
import com.soltanex.android.location.LocationManager;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.databinding.IncludeSettingsItemLightningBinding;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.gui.SignedInApp;
import okhttp3.Request;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the lightning alert rings and the all-clear timeout, kept as ranged locations on the push server. */
@RunWith(RobolectricTestRunner.class)
public class RangeRingsJobTest {
    /**
     * Carries a method prefix, so it matches only GET requests; OWN_RINGS has none, and each use
     * of it adds its own method.
     */
    private static final String DEVICE_RINGS = "GET devices/" + SignedInApp.DEVICE_ID + "/ranged_locations";
    private static final String OWN_RINGS = "locations/" + SignedInApp.DEVICE_ID + "/ranged_locations";
    /**
     * The radius is in kilometres: 16.0934 / 1.60934 = 10, which the screen shows as 10mi, and
     * MIDDLE's 48.2802 is 30 mi. The ids 5 and 6 are the paths the timeout PATCHes go to.
     */
    private static final String INNER = "{\"name\":\"Inner Ring\",\"id\":5,\"radius\":16.0934,\"allClearTimeout\":15,"
            + "\"location\":\"Current Location\",\"locationID\":\"device-7\",\"eventTypes\":[\"REAL_TIME_LIGHTNING\"]}";
    private static final String MIDDLE = "{\"name\":\"Middle Ring\",\"id\":6,\"radius\":48.2802,\"allClearTimeout\":15,"
            + "\"location\":\"Current Location\",\"locationID\":\"device-7\",\"eventTypes\":[\"REAL_TIME_LIGHTNING\"]}";

    private SignedInApp app;

    @After
    public void signOut() {
        app.stop();
    }

    private void rings(String... rings) {
        // each read of the device's rings gets the same answer
        while (app.push.find(DEVICE_RINGS) != null) {
            // Each reply runs the main looper, which can queue another read of the same rings, so
            // the loop answers until none is held; with none held at the start it answers nothing.
            app.push.reply(DEVICE_RINGS, 200, "application/json", "{\"rangedLocations\":[" + String.join(",", rings) + "]}");
        }
        // Must come after the device's rings: it throws if no GET of the device's own ranged
        // locations is held, and it always answers with an empty list.
        app.push.reply("GET " + OWN_RINGS, 200, "application/json", "{\"rangedLocations\":[]}");
    }

    /** Picks row {@code row} of the list in the dialog just shown. */
    private static String pick(int listId, int row) {
        // The latest dialog is the one the preceding click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listId);
        // A fresh row from the adapter, with no view to reuse, so its text is the choice at that
        // position whatever the list has laid out; the cast on return takes the row to be a
        // TextView.
        android.view.View item = list.getAdapter().getView(row, null, list);
        // The row index doubles as the item id; the idle lets the click's posted work run before
        // the caller checks.
        list.performItemClick(item, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.widget.TextView) item).getText().toString();
    }

    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        // Needs a request that has a body, such as the POST and PATCH ones here; the body is
        // copied into a buffer and read back as UTF-8 text.
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void aPickedRingIsCreatedAndTheTimeoutSavedOnEveryRing() throws Exception {
        app = SignedInApp.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("Here", 35.2, -97.4);
        here.setIsCurrent();
        LocationManager.INSTANCE.currentLocation = here;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens settings as a user does, through the drawer; the idle lets the fragment
        // transaction commit so the tag lookup finds the fragment.
        main.<MainNavDrawer>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.navSettings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("Settings");
        IncludeSettingsItemLightningBinding lightning = settings.getLightningBinding();

        // on open: the device's rings as the push server has them (the inner ring, 10 mi), then its range settings
        rings(INNER);
        assertTrue(lightning.middleRingValue.isEnabled());
        assertEquals("10mi", lightning.innerRingValue.getText().toString());
        assertEquals("15", lightning.allClearValue.getText().toString());

        // a middle ring picked in its dialog is created at the device's location; the reply finishes the ring
        lightning.middleRingValue.performClick();
        // in miles (the default unit) its choices start one above the inner ring's 10 mi
        ListView middleChoices = ShadowDialog.getLatestDialog().findViewById(R.id.rangesList);
        assertEquals("11mi", middleChoices.getAdapter().getItem(1));
        // The label of row 20 is kept to compare with what the field shows once the ring is read
        // back.
        String picked = pick(R.id.rangesList, 20);
        // Answering the create lets the screen read the rings again, which rings(INNER, MIDDLE)
        // then answers with both rings.
        Request create = app.push.reply("POST " + OWN_RINGS, 200, "application/json", "{}");
        String created = body(create);
        // The new ring carries the timeout the screen already shows, 15.
        assertTrue(created, created.contains("\"name\":\"Middle Ring\"") && created.contains("\"allClearTimeout\":15"));
        rings(INNER, MIDDLE);
        assertEquals(picked, lightning.middleRingValue.getText().toString());
        // Two rings now: inner with id 5 and middle with id 6.
        assertEquals(2, settings.getRangeRingValues().size());

        // the all-clear timeout is saved on each ring
        lightning.allClearValue.performClick();
        // Row 5 of the timeout list reads 30.
        assertEquals("30", pick(R.id.allClearTimeoutList, 5));
        // One PATCH per ring, addressed by the ids in INNER and MIDDLE; each body carries the new
        // timeout.
        assertTrue(body(app.push.reply("PATCH " + OWN_RINGS + "/5", 200, "application/json", "{}")).contains("\"allClearTimeout\":30"));
        assertTrue(body(app.push.reply("PATCH " + OWN_RINGS + "/6", 200, "application/json", "{}")).contains("\"allClearTimeout\":30"));
        // The field shows the new value once both PATCHes are answered.
        assertEquals("30", lightning.allClearValue.getText().toString());
    }
}
