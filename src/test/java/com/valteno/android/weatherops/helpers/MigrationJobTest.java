/*
 * Sets up a signed-in account and a location saved on the device, with both migration flags
 * cleared, so the launcher routes to the migration screen. There, the company lookup has no reply,
 * so the first run stops with the retry button shown and the migration still pending. Once the
 * company reply is registered, a tap on the retry finishes the run: the device's lightning alerts
 * are deleted and the ranged locations are sent. After the continue button closes the screen, the
 * launcher no longer routes to the migration. The flags are removed and written out before
 * MainActivity is built, because the launcher decides its next screen from them.
 */
package com.valteno.android.weatherops.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.location.Location;
import com.soltanex.android.location.LocationManager;
import com.soltanex.android.push.PushManager;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.SessionServer;
import com.valteno.android.weatherops.authentication.WeatherOpsAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 38: an upgrade from the legacy app migrates its locations before anything else. */
@RunWith(RobolectricTestRunner.class)
public class MigrationJobTest {

    @Test
    public void legacyLocationsAreMigratedAndAFailedStepCanBeRetried() throws Exception {
        SessionServer server = SessionServer.install();
        // This device id is the one the DELETE path assertion looks for later.
        PushManager.INSTANCE.setDeviceId("device-1");
        WeatherOpsAccount account = new WeatherOpsAccount("ops@example.com", "Passw0rd!");
        // The token names company 7, which is why the retry's reply is registered for company/7.
        account.setToken(SessionServer.jwt("ops@example.com", 11, 7));
        LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);
        // what the legacy app left: a saved location, and no migration done
        Location yard = new Location("Yard", 35.2, -97.4);
        // Sync is turned off before the add, so the location stands for one the legacy app left on
        // the device.
        LocationManager.INSTANCE.setSyncEnabled(false);
        LocationManager.INSTANCE.addLocation(yard, null);
        // Removing both keys means no migration has finished and no step is saved, so the run
        // starts from the first step.
        Prefs.INSTANCE.removeKey(Migrator.MIGRATION_IS_FINISHED);
        Prefs.INSTANCE.removeKey(Migrator.MIGRATION_STATE);
        Prefs.INSTANCE.synchronize();
        // Both replies succeed from the start; company/7 has no reply yet, so the company step is
        // where the first run stops.
        server.reply("lightning_alerts", 200, "{}")
              .reply("ranged_locations", 200, "{\"rangedLocations\":[]}");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = SessionServer.nextScreenIntent(main.get());
        // The launcher's chosen screen is read from the intent it started, and the migration
        // activity is then built from that same intent.
        assertEquals(MigrationActivity.class.getName(), next.getComponent().getClassName());

        // the company server is not reachable: the migration stops and offers a retry
        ActivityController<MigrationActivity> migration = Robolectric.buildActivity(MigrationActivity.class, next).setup();
        SessionServer.idle();
        View tryAgain = migration.get().findViewById(R.id.tryAgainButton);
        View carryOn = migration.get().findViewById(R.id.continueButton);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals(View.INVISIBLE, carryOn.getVisibility());
        // needsMigration stays true after the failed step, so the migration is still owed.
        assertTrue(Migrator.Companion.getNeedsMigration());

        // the retry goes on from the saved step to the end
        server.reply("company/7", 200, "{\"id\":7,\"name\":\"Ops Co\"}");
        // With the company reply now registered, the retry gets past the step that failed before.
        tryAgain.performClick();
        SessionServer.idle();
        assertEquals(View.VISIBLE, carryOn.getVisibility());
        assertFalse(Migrator.Companion.getNeedsMigration());
        assertNotNull(server.find("DELETE "));
        // The lightning alerts are deleted for the device id set above.
        assertTrue(server.find("DELETE ").contains("/devices/device-1/lightning_alerts"));
        assertNotNull(server.find("ranged_locations"));

        carryOn.performClick();
        // Continue closes the migration screen.
        assertTrue(migration.get().isFinishing());
        migration.pause().stop().destroy();
        // back on the launcher, the next screen is the drawer's, not the migration again
        main.pause().resume();
        String after = SessionServer.nextScreen(main.get());
        // A null next screen is accepted; only a second route to the migration fails the check.
        assertTrue(after == null || !after.equals(MigrationActivity.class.getName()));
        main.pause().stop().destroy();
        // Removes the location added above so it does not stay in LocationManager for later tests;
        // the idle lets any calls this makes be answered.
        LocationManager.INSTANCE.removeLocation(yard, null);
        SessionServer.idle();
    }
}
