/*
 * Checks what MainActivity puts up first for a given sign-in and migration state, what Back on the
 * gatekeeper does, how a sign-out affects MainActivity while it is showing, and which drawer
 * fragment a tapped push alert selects. Each test begins with SessionServer.install(), which
 * leaves nobody signed in and marks the migration finished. A test that needs a session sets the
 * account and the flag on LoginManager directly instead of signing in. Started screens are read
 * through SessionServer.nextScreen, which skips started intents that carry no component.
 */
package com.valteno.android.weatherops.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.soltanex.android.common.push.FirebasePushService;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.utils.helpers.IntentHelper;
import com.valteno.android.weatherops.authentication.GatekeeperActivity;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.SessionServer;
import com.valteno.android.weatherops.authentication.WeatherOpsAccount;
import com.valteno.android.weatherops.helpers.MigrationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: what the launcher puts up first, the close request, and the drawer's first screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingJobTest {

    /**
     * Returns the class name, or null. Each call uses up the intents it reads, so a later call
     * sees only screens started after it.
     */
    private static String nextActivity(MainActivity main) {
        return SessionServer.nextScreen(main);
    }

    @Test
    public void anUpgradeSignsInFirstThenMigrates() throws Exception {
        // install marks the migration finished; the next lines undo that.
        SessionServer.install();
        // the legacy app left its locations: the first-launch check keeps the migration due
        Prefs.INSTANCE.removeKey("Migration.isMigrationFinished");
        Prefs.INSTANCE.setStringForKey("[]", "savedLocations");
        // Writes the preferences before the first-launch check reads them.
        Prefs.INSTANCE.synchronize();
        // Runs before MainActivity is built, so the launcher finds the migration due when it
        // routes during setup.
        com.valteno.android.weatherops.helpers.Migrator.Companion.performFirstLaunchCheck();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the migration needs a session: nobody is signed in, so the gatekeeper comes first
        assertEquals(GatekeeperActivity.class.getName(), nextActivity(controller.get()));

        // signed in, coming back to the launcher brings up the migration
        WeatherOpsAccount account = new WeatherOpsAccount("ops@example.com", "Passw0rd!");
        // Contact id 11, company id 7. LoginManager's state is set without any network call.
        account.setToken(SessionServer.jwt("ops@example.com", 11, 7));
        LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);
        // A pause followed by a resume makes the launcher route again, now with a session in
        // place.
        controller.pause().resume();
        assertEquals(MigrationActivity.class.getName(), nextActivity(controller.get()));
        controller.pause().stop().destroy();
    }

    @Test
    public void backOnTheGatekeeperClosesTheApp() throws Exception {
        SessionServer.install();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The intent is kept so the gatekeeper is built from it, as the system would build it.
        Intent next = SessionServer.nextScreenIntent(main.get());
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class, next).setup();
        // main stops only after the gatekeeper is set up, the order used when a new activity
        // covers an old one.
        main.pause().stop();

        // Back goes through the dispatcher, the same path the system's back takes.
        gate.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(gate.get().isFinishing());
        // main comes back to the front once the gatekeeper is finishing; it then finishes too
        // instead of routing again.
        main.restart().start().resume();
        assertTrue(main.get().isFinishing());
        // nothing else is put up on the way out
        assertNull(nextActivity(main.get()));
        gate.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void aSignOutWhileTheDrawerShowsBringsTheGatekeeperBack() throws Exception {
        SessionServer server = SessionServer.install();
        WeatherOpsAccount account = new WeatherOpsAccount("ops@example.com", "Passw0rd!");
        account.setToken(SessionServer.jwt("ops@example.com", 11, 7));
        LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup posted; a signed-in launcher then starts no screen.
        SessionServer.idle();
        assertNull(nextActivity(main.get()));
        // the asset list is the drawer's default screen
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("assetListFragment"));

        // The callback ignores the result; the state is read after idle.
        LoginManager.INSTANCE.logout(result -> kotlin.Unit.INSTANCE);
        SessionServer.idle();
        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        // The launcher reacts to the sign-out while it shows and brings up the gatekeeper.
        assertEquals(GatekeeperActivity.class.getName(), nextActivity(main.get()));
        main.pause().stop().destroy();
    }

    @Test
    public void aTappedMediaAlertOpensTheLocationList() throws Exception {
        SessionServer.install();
        // the notification's intent, as FirebasePushService builds it, carries the alert payload
        Intent tap = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // fullExtraName turns the push service's key into the full extra name that MainActivity
        // reads.
        tap.putExtra(IntentHelper.INSTANCE.fullExtraName(FirebasePushService.INTENTKEY_PUSH_ALERT),
                "{\"aps\":{\"sound\":\"qqq.aiff\",\"alert\":{\"body\":\"Storm team update\"}}}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The alert selects the location list, and the asset list, the usual default, is not
        // added.
        assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("locationListFragment"));
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("assetListFragment"));
        main.pause().stop().destroy();
    }
}
