/*
 * Tests drive the gatekeeper sign-in form against a SessionServer helper that matches requests by
 * full method and URL or by path, records each body and answers with a stubbed status and body. A
 * good reply must leave LoginManager signed in with the account and company set, the user and the
 * jwt stored in Prefs, and an authentication event on the bus, and must finish the gatekeeper. A
 * refused reply leaves nothing stored and shows a dialog, and an empty password sends nothing. The
 * last test rebuilds the account from what was stored, renews its token with the saved password,
 * then signs out and finds nothing left to restore.
 */
package com.valteno.android.weatherops.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.soltanex.android.core.events.EventBusHelper;
import com.soltanex.android.core.prefs.Prefs;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.events.EventAuthenticationChanged;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 (password sign-in on the gatekeeper) and 7 (what a later start restores from it). */
@RunWith(RobolectricTestRunner.class)
public class PasswordSignInJobTest {

    /**
     * Collects each authenticated flag posted on the event bus; it must be registered before
     * signing in and unregistered afterwards, because the bus keeps a reference to it.
     */
    public static class AuthEvents {
        public final List<Boolean> seen = new ArrayList<>();
        @Subscribe public void onEvent(EventAuthenticationChanged e) { seen.add(e.authenticated()); }
    }

    /**
     * Fills both fields and clicks sign in, then idles the session server so the request and its
     * reply callback have run before any assertion.
     */
    private static void type(ActivityController<GatekeeperActivity> gate, String user, String password) {
        ((TextView) gate.get().findViewById(R.id.usernameField)).setText(user);
        ((TextView) gate.get().findViewById(R.id.passwordField)).setText(password);
        gate.get().findViewById(R.id.signInButton).performClick();
        SessionServer.idle();
    }

    @Test
    public void signInButtonSignsInStoresTheUserAndClosesTheGatekeeper() throws Exception {
        SessionServer server = SessionServer.install();
        // The last argument, 7, is the company identifier that the test later expects from
        // WxOpsSession.
        String token = SessionServer.jwt("ops@example.com", 11, 7);
        server.reply("POST https://api.forecast-service.example/auth", 200, "{\"token\":\"" + token + "\"}");
        AuthEvents events = new AuthEvents();
        EventBusHelper.INSTANCE.register(events);
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();

        type(gate, "ops@example.com", "Passw0rd!");

        // Parses the body that was really posted, so the test checks what the form sent rather
        // than what the fields showed.
        JsonObject sent = com.google.gson.JsonParser.parseString(server.body("POST https://api.forecast-service.example/auth")).getAsJsonObject();
        assertEquals("ops@example.com", sent.get("username").getAsString());
        assertEquals("Passw0rd!", sent.get("password").getAsString());
        assertTrue(LoginManager.INSTANCE.isAuthenticated());
        assertEquals("ops@example.com", LoginManager.INSTANCE.getAccount().getUsername());
        assertEquals(Long.valueOf(7), WxOpsSession.INSTANCE.getCompanyIdentifier());
        JsonObject stored = Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER");
        assertEquals("ops@example.com", stored.get("username").getAsString());
        assertEquals(token, Prefs.INSTANCE.stringForKey("jwt"));
        assertTrue(events.seen.contains(true));
        // isFinishing is true once the activity has called finish after signing in.
        assertTrue(gate.get().isFinishing());
        EventBusHelper.INSTANCE.unregister(events);
        // Takes the activity through pause, stop and destroy so it is torn down before the next
        // test.
        gate.pause().stop().destroy();
    }

    @Test
    public void theGatekeeperFragmentsSignInButtonSignsIn() throws Exception {
        SessionServer server = SessionServer.install();
        server.reply("/auth", 200, "{\"token\":\"" + SessionServer.jwt("ops@example.com", 11, 7) + "\"}");
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        GatekeeperFragment gate = new GatekeeperFragment();
        // commitNow attaches the fragment at once, so its binding views exist for the lines below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, gate).commitNow();

        gate.binding.usernameField.setText("ops@example.com");
        gate.binding.passwordField.setText("Passw0rd!");
        gate.binding.signInButton.performClick();
        SessionServer.idle();

        assertTrue(String.valueOf(server.body("/auth")).contains("\"password\":\"Passw0rd!\""));
        assertTrue(LoginManager.INSTANCE.isAuthenticated());
        // The progress dialog has to be hidden again once the reply has been handled.
        assertFalse(gate.getProgressDialog().isShowing());
        host.pause().stop().destroy();
    }

    @Test
    public void aRefusedSignInShowsTheErrorAndKeepsTheGatekeeper() throws Exception {
        SessionServer server = SessionServer.install();
        server.reply("/auth", 401, "{\"message\":\"bad credentials\"}");
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();

        // an empty password sends no sign-in (for a user without an identity provider)
        type(gate, "ops@example.com", "");
        // find returns null because no /auth request was recorded.
        assertNull(server.find("/auth"));

        type(gate, "ops@example.com", "wrong");
        assertNotNull(server.find("POST https://api.forecast-service.example/auth"));
        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        // After a refused reply, neither the credential nor the user is stored.
        assertNull(Prefs.INSTANCE.stringForKey("WHT_LOGIN_CREDENTIAL"));
        assertNull(Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER"));
        assertFalse(gate.get().isFinishing());
        // The latest dialog has to be the error shown for the 401 reply, and still on screen.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        gate.pause().stop().destroy();
    }

    @Test
    public void theStoredSessionRebuildsTheAccountOnTheNextStart() throws Exception {
        SessionServer server = SessionServer.install();
        String token = SessionServer.jwt("ops@example.com", 11, 7);
        server.reply("/auth", 200, "{\"token\":\"" + token + "\"}");
        // Signs in through LoginManager directly, without the form; the callback only returns
        // Unit.
        LoginManager.INSTANCE.login("ops@example.com", "Passw0rd!", r -> kotlin.Unit.INSTANCE);
        SessionServer.idle();

        // the password is kept encrypted, never as typed
        String credential = Prefs.INSTANCE.stringForKey("WHT_LOGIN_CREDENTIAL");
        assertNotNull(credential);
        // The stored credential is present but does not contain the typed password.
        assertFalse(credential.contains("Passw0rd!"));
        // what LoginManager's init looks up at the next start: the stored user's name, then its account
        String username = Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER").get("username").getAsString();
        WeatherOpsAccount restored = WeatherOpsAccount.Companion.findAccount(username);
        assertNotNull(restored);
        assertEquals(token, restored.getToken());
        assertTrue(restored.isValid());
        // a token renewal of the restored account signs in with the saved password
        server.calls.clear();
        server.bodies.clear();
        restored.updateToken(r -> kotlin.Unit.INSTANCE);
        assertTrue(server.body("/auth").contains("\"password\":\"Passw0rd!\""));

        // after a sign-out nothing is left to restore
        LoginManager.INSTANCE.logout(r -> kotlin.Unit.INSTANCE);
        SessionServer.idle();
        assertNull(Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER"));
        assertNull(WeatherOpsAccount.Companion.findAccount(username));
        // After logout the stored jwt is no longer the token of the session that ended.
        assertNotEquals(token, Prefs.INSTANCE.stringForKey("jwt"));
    }
}
