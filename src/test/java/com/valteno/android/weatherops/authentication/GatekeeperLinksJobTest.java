/*
 * Exercises three gatekeeper flows: the forgot-password button, the asset list's fix-password row,
 * and the privacy-statement link. Network calls are answered by SessionServer. Each test installs
 * SessionServer first, then reads back what the app sent through server.body, and what it showed
 * through the latest dialog or the next started activity. SessionServer.idle() after each tap runs
 * the replies the app posted to the main looper, so the dialogs and screen changes exist before
 * the assertions read them.
 */
package com.valteno.android.weatherops.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.soltanex.android.core.prefs.Prefs;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 (forgot or reset password) and 5 (privacy statement) of the gatekeeper. */
@RunWith(RobolectricTestRunner.class)
public class GatekeeperLinksJobTest {

    /**
     * Returns the message of the most recently created dialog, read from its android.R.id.message
     * view. Fails if there is no dialog or it is not showing.
     */
    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forgotPasswordAsksTheServerAndSaysWhatHappened() throws Exception {
        SessionServer server = SessionServer.install();
        // The key is the full "METHOD url". Replies are matched by substring, so this key answers
        // only a POST to that exact address.
        server.reply("POST https://api.stormdesk.example/forgot-password", 200, "{}");
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        ((TextView) gate.get().findViewById(R.id.usernameField)).setText("ops@example.com");

        gate.get().findViewById(R.id.forgotPasswordButton).performClick();
        SessionServer.idle();
        // The request body carries the typed username as display_name.
        assertTrue(server.body("forgot-password").contains("\"display_name\":\"ops@example.com\""));
        assertTrue(alertText().startsWith("Check your e-mail"));

        // an unknown account: the server refuses
        server.reply("forgot-password", 400, "{}");
        ((TextView) gate.get().findViewById(R.id.usernameField)).setText("nobody@example.com");
        // The 400 reply now wins. intercept walks the replies in insertion order and keeps the
        // last matching entry, and "forgot-password" was added after the full-URL key. body()
        // would still return the first call's body, so this check uses the dialog instead.
        gate.get().findViewById(R.id.forgotPasswordButton).performClick();
        SessionServer.idle();
        // The refusal message quotes the username that was typed.
        assertTrue(alertText().contains("\"nobody@example.com\""));
        gate.pause().stop().destroy();
    }

    @Test
    public void theAssetListsFixPasswordRowSignsOutAndSendsTheResetMail() throws Exception {
        SessionServer server = SessionServer.install();
        // A short key that matches any call whose method and URL contain "forgot-password".
        server.reply("forgot-password", 200, "{}");
        // signed in with a password that falls short of the rules
        WeatherOpsAccount account = new WeatherOpsAccount("ops@example.com", "short");
        account.setToken(SessionServer.jwt("ops@example.com", 11, 7));
        LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SessionServer.idle();

        View fixRow = main.get().findViewById(R.id.fixPasswordLayout);
        // The row is shown for this signed-in account.
        assertEquals(View.VISIBLE, fixRow.getVisibility());
        // One tap both signs the user out and sends the reset request.
        main.get().findViewById(R.id.passwordResetButton).performClick();
        SessionServer.idle();

        assertFalse(LoginManager.INSTANCE.isAuthenticated());
        assertTrue(server.body("forgot-password").contains("\"display_name\":\"ops@example.com\""));
        // the gatekeeper comes back and tells the user to look for the mail
        Intent next = SessionServer.nextScreenIntent(main.get());
        assertEquals(GatekeeperActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent main started, so any extras it carries reach the gatekeeper.
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class, next).setup();
        // Lets the gatekeeper's posted work run so its dialog exists before alertText reads it.
        SessionServer.idle();
        assertTrue(alertText().startsWith("Check your e-mail"));
        gate.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void thePrivacyLinkShowsTheStatement() throws Exception {
        SessionServer.install();
        ActivityController<GatekeeperActivity> gate = Robolectric.buildActivity(GatekeeperActivity.class).setup();
        // The link is found by its text, compared with the prompt string from resources.
        String prompt = gate.get().getString(R.string.privacyStatementPrompt);
        View link = null;
        // Only the direct children of the sign-in button's parent are searched. If several match,
        // the last one is kept; if none match, link stays null and the click throws.
        android.view.ViewGroup root = (android.view.ViewGroup) gate.get().findViewById(R.id.signInButton).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && prompt.contentEquals(((TextView) child).getText())) link = child;
        }
        link.performClick();

        // The link's tap starts SimpleWebActivity.
        Intent next = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SimpleWebActivity> web = Robolectric.buildActivity(SimpleWebActivity.class, next).setup();
        // The page is the fragment in the activity's fragment container.
        Fragment page = web.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        WebView view = page.getView().findViewById(R.id.webView);
        // Robolectric records the data passed to loadDataWithBaseURL, so the HTML can be checked
        // without rendering it.
        String shown = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("<h1>Privacy Statement</h1>"));
        // The web screen is torn down before the gatekeeper beneath it.
        web.pause().stop().destroy();
        gate.pause().stop().destroy();
    }
}
