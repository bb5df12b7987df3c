/*
 * Drives the drawer's Log out item in MainActivity and checks what signing out clears and what it
 * keeps, with every network call answered by SessionServer. Each test first calls
 * SessionServer.install(), which resets the sign-in state and preferences that the app's objects
 * carry from one test to the next, and routes the app's OkHttp clients through its interceptor.
 * That interceptor answers on the calling thread, so SessionServer.idle() then runs whatever the
 * replies posted to the main looper. The second test signs in, logs out and signs in again,
 * checking the asset count at each step.
 */
package com.valteno.android.weatherops.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.material.navigation.NavigationView;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.core.prefs.PrefsHelper;
import com.soltanex.android.location.PurgeLocationsService;
import com.soltanex.android.push.PushManager;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.authentication.GatekeeperActivity;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.SessionServer;
import com.valteno.android.weatherops.authentication.WxOpsSession;
import com.valteno.android.weatherops.fragments.asset.AssetListJobTest;
import com.valteno.android.weatherops.managers.DataManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: "Log out" in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerLogoutJobTest {

    @Test
    public void logOutArchivesStopsTrackingPurgesAndSignsOut() throws Exception {
        // Must come before any app call: it grants INTERNET, clears an earlier test's account and
        // sticky events, and points the app's clients at this interceptor.
        SessionServer server = SessionServer.install();
        // Claims read by the app: username, contact id 11, company id 7.
        String token = SessionServer.jwt("ops@example.com", 11, 7);
        server.reply("/auth", 200, "{\"token\":\"" + token + "\"}");
        // The callback ignores the result; success is checked through isAuthenticated once the
        // posted reply has run.
        LoginManager.INSTANCE.login("ops@example.com", "Passw0rd!", r -> kotlin.Unit.INSTANCE);
        SessionServer.idle();
        assertTrue(LoginManager.INSTANCE.isAuthenticated());
        // Background tracking is switched on so that logout has something to switch off. The
        // accounts key is removed so that the later has() check can only pass if logout wrote the
        // account back.
        PrefsHelper.INSTANCE.setBackgroundTracking(true);
        Prefs.INSTANCE.removeKey("accounts");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SessionServer.idle();
        // A signed-in launcher starts no other screen. nextScreen also uses up the started intents
        // it reads, so the check after logout sees only what logout started.
        assertNull(SessionServer.nextScreen(main.get()));

        NavigationView drawer = main.get().findViewById(R.id.nav_view);
        // Goes through the menu's item handling as a tap would; flag 0 asks for no special
        // behaviour.
        drawer.getMenu().performIdentifierAction(R.id.navLogout, 0);
        SessionServer.idle();

        // the account's locations are kept for its next sign-in
        assertTrue(Prefs.INSTANCE.jsonObjectForKey("accounts").has("ops@example.com"));
        assertFalse(PrefsHelper.INSTANCE.getBackgroundTracking());
        // The first service the activity started after the drain above.
        Intent purge = shadowOf(main.get()).getNextStartedService();
        assertEquals(PurgeLocationsService.class.getName(), purge.getComponent().getClassName());
        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        assertNull(WxOpsSession.INSTANCE.getAccount());
        assertNull(Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER"));
        assertNull(Prefs.INSTANCE.stringForKey("WHT_LOGIN_CREDENTIAL"));
        // Sign-out sends the launcher back to the gatekeeper.
        assertEquals(GatekeeperActivity.class.getName(), SessionServer.nextScreen(main.get()));
        main.pause().stop().destroy();
    }

    @Test
    public void signingInAgainAfterLogOutListsTheDevicesAssets() throws Exception {
        SessionServer server = SessionServer.install();
        // The device id makes the device call's URL contain "/devices/device-1", which the first
        // reply below matches.
        PushManager.INSTANCE.setAuthenticationKey(Config.INSTANCE.getPUSH_API_KEY());
        PushManager.INSTANCE.setDeviceId("device-1");
        Prefs.INSTANCE.removeKey("accountSettings");
        // Each key is matched as a substring of "METHOD url". The asset list's path holds company
        // 7, the company_id claim of the token.
        server.reply("/devices/device-1", 200, "{}")
              .reply("/auth", 200, "{\"token\":\"" + SessionServer.jwt("ops@example.com", 11, 7) + "\"}")
              .reply("company/7/mobile-asset-list", 200, AssetListJobTest.ASSETS)
              .reply("/shared_locations", 200, "{\"sharedLocations\":[{\"id\":501},{\"id\":502}]}");
        // No idle before setup. With the inline dispatcher the call itself has already returned,
        // but its posted results wait in the main looper until the idle below.
        LoginManager.INSTANCE.login("ops@example.com", "Passw0rd!", r -> kotlin.Unit.INSTANCE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // as DataManager does when it starts: read this device's shared locations
        DataManager.INSTANCE.getAssetLocationManager().refreshSharedLocations(null);
        SessionServer.idle();
        // One asset listed after the first sign-in.
        assertEquals(1, DataManager.INSTANCE.getAssetLocationManager().getAssets().size());
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navLogout, 0);
        SessionServer.idle();
        // Logout empties the list held by the asset location manager.
        assertEquals(0, DataManager.INSTANCE.getAssetLocationManager().getAssets().size());

        // The replies registered above are still on the server, so the second sign-in gets the
        // same answers.
        LoginManager.INSTANCE.login("ops@example.com", "Passw0rd!", r -> kotlin.Unit.INSTANCE);
        SessionServer.idle();
        // the list shows the device's asset again, as after a fresh start
        assertEquals(1, DataManager.INSTANCE.getAssetLocationManager().getAssets().size());
        main.pause().stop().destroy();
    }
}
