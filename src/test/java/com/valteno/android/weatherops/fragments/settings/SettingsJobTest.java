/*
 * Exercises the settings list's alert choices against held push-server requests. Each test opens
 * settings from the drawer and answers the read of the device's alert types. It then toggles a row
 * or a header switch and answers or fails the PUT or DELETE that follows. Row checks lay the list
 * out at a large fixed size so rows exist as child views, then find rows by the alert abbreviation
 * they show. The last test checks that the reset row sets two hint preferences back to true.
 */
package com.valteno.android.weatherops.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.soltanex.android.application.gui.TriStateCheckBox;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.core.prefs.PrefsHelper;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.gui.SignedInApp;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the settings screen's alert types, heavy-rain toggle, background tracking and hint reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * No method prefix: readTypes adds GET, and the toggles add PUT or DELETE along with the type
     * as the last path segment.
     */
    private static final String TYPES = "device-7/types";

    private SignedInApp app;
    private MainActivity main;
    private ListView list;

    @Before
    public void openSettings() throws Exception {
        app = SignedInApp.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<MainNavDrawer>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.navSettings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment's root view is the list itself.
        list = (ListView) main.getSupportFragmentManager().findFragmentByTag("Settings").getView();
    }

    @After
    public void signOut() {
        app.stop();
    }

    private void layout() {
        // A ListView only builds child views for rows that fit its height, so a very tall exact
        // size gets the rows built as children that alertRow can scan.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
    }

    /** The alert row of a type, as the list shows it. */
    private View alertRow(String type) {
        // Laid out again on each lookup so the rows reflect the latest answered request.
        layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView abbrev = list.getChildAt(i).findViewById(R.id.alertAbbrev);
            // Children lacking the abbreviation view are skipped.
            if (abbrev != null && abbrev.getText().toString().equals(type)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + type);
    }

    /** A tap lands on the box inside the three-state check box. */
    private static void tap(View view) {
        // Clicks every CheckBox found, depth first; a view that is neither a CheckBox nor a group
        // is passed over.
        if (view instanceof android.widget.CheckBox) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tap(group.getChildAt(i));
            }
        }
    }

    private boolean checked(String type) {
        return alertRow(type).<TriStateCheckBox>findViewById(R.id.alertCheck).isChecked();
    }

    private void readTypes(String... types) {
        StringBuilder json = new StringBuilder("{\"eventTypes\":[");
        for (int i = 0; i < types.length; i++) {
            // No comma before the first entry: readTypes("FFW", "WDT_HEAVY_RAIN") builds
            // {"eventTypes":[{"type":"FFW"},{"type":"WDT_HEAVY_RAIN"}]}, and no types give
            // {"eventTypes":[]}.
            json.append(i == 0 ? "" : ",").append("{\"type\":\"").append(types[i]).append("\"}");
        }
        // Throws if no GET of the types is held, so each call also checks that the screen asked
        // for them.
        Request read = app.push.reply("GET " + TYPES, 200, "application/json", json.append("]}").toString());
        assertEquals("GET", read.method());
    }

    @Test
    public void alertTypeTogglesAddAndDeleteThePushTypes() {
        // The list stays disabled until the read of the types is answered.
        assertFalse(list.isEnabled());
        readTypes("FFW", "WDT_HEAVY_RAIN");
        assertTrue(list.isEnabled());
        // the rows come from plist/WDTAlertTypes.plist
        assertTrue(checked("FFW"));
        assertFalse(checked("TOW"));

        // Tapping an unchecked row adds that type with a PUT to its own path; the box turns
        // checked once the reply is handled.
        alertRow("TOW").performClick();
        Request add = app.push.reply("PUT " + TYPES + "/TOW", 200, "application/json", "{}");
        assertEquals("PUT", add.method());
        assertTrue(checked("TOW"));

        // Tapping a checked row removes the type with a DELETE.
        alertRow("FFW").performClick();
        Request delete = app.push.reply("DELETE " + TYPES + "/FFW", 200, "application/json", "{}");
        assertEquals("DELETE", delete.method());
        assertFalse(checked("FFW"));

        // heavy rain: a header toggle of its own; a refused change reads the types again
        TriStateCheckBox heavyRain = list.findViewById(R.id.heavyRainAlertsItem).findViewById(R.id.itemToggle);
        assertTrue(heavyRain.isChecked());
        // Heavy rain starts checked because WDT_HEAVY_RAIN came in the first read.
        tap(heavyRain);
        // Failing the DELETE makes the app ask for the types again, and readTypes would throw if
        // it did not.
        assertEquals("DELETE", app.push.fail("DELETE " + TYPES + "/WDT_HEAVY_RAIN").method());
        readTypes("TOW", "WDT_HEAVY_RAIN");
        // The re-read still holds WDT_HEAVY_RAIN, so the toggle is back on, and FFW stays off
        // because the re-read leaves it out.
        assertTrue(heavyRain.isChecked());
        assertFalse(checked("FFW"));
    }

    @Test
    public void tropicalToggleAddsItsType() {
        // An empty list of types, so the tropical toggle starts off.
        readTypes();
        TriStateCheckBox tropical = list.findViewById(R.id.tropicalThreatAlertsItem).findViewById(R.id.itemToggle);
        assertFalse(tropical.isChecked());
        tap(tropical);
        assertEquals("PUT", app.push.reply("PUT " + TYPES + "/WDT_TROPICAL_THREAT", 200, "application/json", "{}").method());
        assertTrue(tropical.isChecked());
    }

    @Test
    public void resetHintsShowsTheHintsAgain() {
        readTypes();
        // Both hint flags are stored as off before the reset.
        Prefs.INSTANCE.setBooleanForKey(false, "assetHints");
        Prefs.INSTANCE.setBooleanForKey(false, "locationsHints");
        Prefs.INSTANCE.synchronize();
        View reset = list.findViewById(R.id.resetAppHintsItem);
        assertNotNull(reset);
        // the row takes no tap itself: the tap reaches the header that holds it
        ((View) reset.getParent()).performClick();
        assertTrue(Prefs.INSTANCE.booleanForKey("assetHints"));
        assertTrue(Prefs.INSTANCE.booleanForKey("locationsHints"));
    }
}
