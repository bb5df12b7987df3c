package com.valteno.android.weatherops.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import com.soltanex.android.core.prefs.Prefs;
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

/**
 * Job 25: the map screen around the map itself (Google Maps does not render here): its settings
 * sheet with the storm-report and lightning toggles, and the ops polygons it asks the push server for.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
    private SignedInApp app;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        app = SignedInApp.start();
    }

    @After
    public void signOut() {
        app.stop();
    }

    private MapFragment openMap() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<MainNavDrawer>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.navMap, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (MapFragment) main.getSupportFragmentManager().findFragmentByTag("mapFragment");
    }

    @Test
    public void settingsSheetTogglesStormReportsAndLightning() {
        Prefs.INSTANCE.setBooleanForKey(false, "showStormReports");
        Prefs.INSTANCE.setBooleanForKey(false, "showLightning");
        Prefs.INSTANCE.synchronize();
        MapFragment map = openMap();
        assertEquals("Map", main.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, map.mBinding.layersButton.getVisibility());

        map.mBinding.infoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapSettingsDialog sheet = (MapSettingsDialog) main.getSupportFragmentManager().findFragmentByTag(MapSettingsDialog.Companion.getTAG());
        assertNotNull(sheet);
        CheckBox stormReports = sheet.getView().findViewById(R.id.checkboxStormReports);
        CheckBox lightning = sheet.getView().findViewById(R.id.checkboxLightning);
        assertEquals(View.VISIBLE, lightning.getVisibility());
        assertFalse(stormReports.isChecked());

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
        assertEquals(BaseMapFragment.OPS_OVERLAY, map.getMOverlayGroup());

        // polygonAlertOwner of the app config
        Request events = app.push.find("/custom_events/weatherops");
        assertNotNull(String.valueOf(app.push.requests()), events);
        assertTrue(events.url().toString().contains("/devices/" + SignedInApp.DEVICE_ID + "/custom_events/"));
    }
}
