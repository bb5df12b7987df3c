/*
 * Robolectric tests drive single sign-on from the gatekeeper screen. A typed e-mail gets a stubbed
 * capabilities reply that names the identity provider, and the gatekeeper then opens a web
 * activity on the provider's authorize page. Every test installs a fresh SessionServer and most
 * stub the replies they expect. The web view's client is handed a redirect URL built by request(),
 * and SessionServer.idle() runs the queued work before LoginManager, the stored user in Prefs and
 * the screens' finishing state are checked. The cases cover a normal redirect, a redirect landing
 * while the gatekeeper is stopped, a plus-addressed user, backing out of the provider page, and
 * sign-out through the provider's logout page.
 */
package com.valteno.android.weatherops.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import com.soltanex.android.core.prefs.Prefs;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.fragments.web.WebFragment;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a user of an identity provider signs in through its web flow. */
@RunWith(RobolectricTestRunner.class)
public class SsoSignInJobTest {

    /**
     * Builds a main-frame GET request flagged as a redirect with no user gesture, so the web view
     * client's shouldOverrideUrlLoading can be called directly with any URL, the way a provider's
     * redirect would reach it; request headers are null.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** Types the user's e-mail alone and taps sign in; returns the web page the gatekeeper opened. */
    private static ActivityController<SSOWebActivity> startSignOn(SessionServer server,
            ActivityController<GatekeeperActivity> gate) {
        // The capabilities lookup for the typed name must be stubbed before the click that sends
        // it; its identityProvider value is what must come back as the identity_provider parameter
        // of the authorize URL.
        server.reply("GET https://api.service.example/sso-capabilities?username=sso@example.com", 200,
                "{\"identityProvider\":\"CorpAD\"}");
        ((TextView) gate.get().findViewById(R.id.usernameField)).setText("sso@example.com");
        gate.get().findViewById(R.id.signInButton).performClick();
        // Runs the queued network and main-thread work so the capabilities reply is handled and
        // the web activity has been started before the intent is read.
        SessionServer.idle();
        Intent web = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(SSOWebActivity.class.getName(), web.getComponent().getClassName());
        // The page to load travels in the intent under WebFragment's KEY_URL; the checks require
        // an implicit-grant request (response_type token) that names the provider.
        Uri authorize = Uri.parse(web.getStringExtra(WebFragment.Companion.getKEY_URL()));
        assertEquals("/oauth2/authorize", authorize.getPath());
        assertEquals("CorpAD", authorize.getQueryParameter("identity_provider"));
        assertEquals("token", authorize.getQueryParameter("response_type"));
        // setup() takes the web activity through create, start and resume, so its web view has
        // already loaded the authorize URL when the caller reads it.
        return Robolectric.buildActivity(SSOWebActivity.class, web).setup();
    }

    @Test
    public void theIdentityProvidersRedirectSignsIn() throws Exception {
        SessionServer server = SessionServer.install();
        // The token is made for the same address that was typed, because the account is later
        // looked up under that address and must carry this exact token.
        String token = SessionServer.jwt("sso@example.com", 12, 9);
        // The exchange call is stubbed for idp-access-1, the same value the redirect fragment
        // carries below; a different value would leave the exchange unanswered.
        server.reply("GET https://api.service.example/sso?access_token=idp-access-1", 200, "{\"token\":\"" + token + "\"}");
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ActivityController<SSOWebActivity> web = startSignOn(server, gate);

        // the provider sends the browser back to the redirect_uri the flow gave it
        WebView view = web.get().findViewById(R.id.webview);
        // The redirect target is taken from the authorize URL the web view last loaded, so the
        // test follows whatever redirect_uri the flow chose.
        String redirectUri = Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // The provider's access token sits in the URL fragment, as in an implicit grant; the
        // client must claim this navigation (return true) and start the exchange.
        boolean caught = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                request(redirectUri + "#access_token=idp-access-1&token_type=Bearer"));
        SessionServer.idle();

        // Sign-in counts as done only when the navigation was caught, both screens finish, the
        // account is an SSOAccount and the user record is stored under WHT_LOGIN_USER.
        assertTrue(caught);
        assertTrue(web.get().isFinishing());
        assertTrue(LoginManager.INSTANCE.isAuthenticated());
        assertTrue(LoginManager.INSTANCE.getAccount() instanceof SSOAccount);
        assertEquals("sso@example.com", Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER").get("username").getAsString());
        assertTrue(gate.get().isFinishing());
        // the next start finds the SSO account under the stored user's name
        SSOAccount restored = SSOAccount.Companion.findAccount("sso@example.com");
        assertNotNull(restored);
        assertEquals(token, restored.getToken());
        web.pause().stop().destroy();
        gate.pause().stop().destroy();
    }

    @Test
    public void aSignInLandingWhileThePageCoversTheGatekeeperClosesItOnItsReturn() throws Exception {
        SessionServer server = SessionServer.install();
        server.reply("GET https://api.service.example/sso?access_token=idp-access-2", 200,
                "{\"token\":\"" + SessionServer.jwt("sso@example.com", 12, 9) + "\"}");
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ActivityController<SSOWebActivity> web = startSignOn(server, gate);
        // as on a device, the page covers the gatekeeper: it is stopped when the reply lands
        gate.pause().stop();
        WebView view = web.get().findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("weatherops://sso#access_token=idp-access-2"));
        SessionServer.idle();
        assertTrue(LoginManager.INSTANCE.isAuthenticated());

        web.pause().stop().destroy();
        // Restart, start and resume bring the gatekeeper back; this return is where it must see
        // the finished sign-in and finish itself.
        gate.restart().start().resume();
        assertTrue(gate.get().isFinishing());
        gate.pause().stop().destroy();
    }

    @Test
    public void aPlusAddressedUserIsLookedUpUnderTheWholeAddress() throws Exception {
        SessionServer server = SessionServer.install();
        // The plus sign is stubbed percent-encoded as %2B; in a query an unencoded plus reads as a
        // space, and the stub matches only the encoded form.
        server.reply("GET https://api.service.example/sso-capabilities?username=ops%2Bsso@example.com", 200,
                "{\"identityProvider\":\"CorpAD\"}");
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ((TextView) gate.get().findViewById(R.id.usernameField)).setText("ops+sso@example.com");
        gate.get().findViewById(R.id.signInButton).performClick();
        SessionServer.idle();

        Intent web = shadowOf(gate.get()).getNextStartedActivity();
        // A null intent would mean the lookup found no reply and the gatekeeper never opened the
        // provider page.
        assertNotNull(web);
        assertEquals(SSOWebActivity.class.getName(), web.getComponent().getClassName());
        gate.pause().stop().destroy();
    }

    @Test
    public void leavingTheProvidersPageCancelsTheSignIn() throws Exception {
        SessionServer server = SessionServer.install();
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ActivityController<SSOWebActivity> web = startSignOn(server, gate);

        // Backing out before any redirect: afterwards no token exchange may have been requested,
        // nothing stored, and the gatekeeper stays open with a dialog showing.
        web.get().onBackPressed();
        web.pause().stop().destroy();
        SessionServer.idle();

        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        assertNull(Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER"));
        assertNull(server.find("/sso?access_token"));
        assertFalse(gate.get().isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        gate.pause().stop().destroy();
    }

    @Test
    public void anSsoUserLogsOutThroughTheProvidersSignOutPage() throws Exception {
        SessionServer.install();
        // The account is built and installed directly, skipping the sign-in flow, so MainActivity
        // starts already authenticated.
        SSOAccount account = new SSOAccount("CorpAD", SessionServer.jwt("sso@example.com", 12, 9));
        com.valteno.android.weatherops.authentication.LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);
        ActivityController<com.valteno.android.weatherops.application.MainActivity> main =
                Robolectric.buildActivity(com.valteno.android.weatherops.application.MainActivity.class).setup();
        SessionServer.idle();
        // A null next screen means MainActivity did not send the user to the gatekeeper on start.
        assertNull(SessionServer.nextScreen(main.get()));

        com.google.android.material.navigation.NavigationView drawer = main.get().findViewById(R.id.nav_view);
        // Fires the drawer's logout item without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.navLogout, 0);
        SessionServer.idle();
        // For an SSO account, logout opens an SSOWebActivity on the provider's /logout page
        // instead of ending the session at once.
        Intent page = SessionServer.nextScreenIntent(main.get());
        assertEquals(SSOWebActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<SSOWebActivity> web = Robolectric.buildActivity(SSOWebActivity.class, page).setup();
        WebView view = web.get().findViewById(R.id.webview);
        Uri logout = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals("/logout", logout.getPath());
        // the provider signs the user out and sends the browser back to the logout_uri
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                request(logout.getQueryParameter("logout_uri"))));
        SessionServer.idle();

        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        assertNull(account.getToken());
        assertNull(Prefs.INSTANCE.jsonObjectForKey("WHT_LOGIN_USER"));
        assertEquals(GatekeeperActivity.class.getName(), SessionServer.nextScreen(main.get()));
        web.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
