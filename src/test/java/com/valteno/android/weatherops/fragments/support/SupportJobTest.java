/*
 * Checks the support screen, opened from the drawer after sign-in: its contact rows and the
 * intents they start, the screens behind the terms and acknowledgements links, and the send-log
 * flow. Activity starts are read from Robolectric's record of started intents. That record is
 * cleared after setup so each read sees only what the test caused. Contact rows are found by their
 * label after the list is laid out at a fixed size.
 */
package com.valteno.android.weatherops.fragments.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.gui.MainNavDrawer;
import com.valteno.android.weatherops.gui.SignedInApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 29: the support screen's contact rows, device log, terms and acknowledgements. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {
    private SignedInApp app;
    private MainActivity main;
    private SupportFragment support;

    @Before
    public void openSupport() throws Exception {
        app = SignedInApp.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<MainNavDrawer>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.navSupport, 0);
        shadowOf(Looper.getMainLooper()).idle();
        support = (SupportFragment) main.getSupportFragmentManager().findFragmentByTag("Support");
        // Drops whatever opening the screen started, so getNextStartedActivity returns only
        // intents the test itself caused.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void signOut() {
        app.stop();
    }

    private ListView contacts() {
        ListView list = support.getView().findViewById(android.R.id.list);
        // Without a measure and layout the ListView has no child rows; the 2000 px height holds
        // the two rows the test expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private void tap(String label) {
        ListView list = contacts();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.alertLabel)).getText().toString().equals(label)) {
                // Child index i serves as the list position, which holds because the list was just
                // laid out from its top.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Fails with the label that no row showed.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void contactRowsFromTheConfigOpenMailAndHelp() {
        ListView list = contacts();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is read as its label, then one space, then its detail.
            rows.add(((TextView) row.findViewById(R.id.alertLabel)).getText() + " "
                    + ((TextView) row.findViewById(R.id.alertDetail)).getText());
        }
        assertEquals(List.of("Email support@weatherops.example", "Help https://archive.stormdesk.example/"), rows);

        tap("Email");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@weatherops.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body names the registered push device.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Registered Device: " + SignedInApp.DEVICE_ID));

        tap("Help");
        Intent help = shadowOf(main).getNextStartedActivity();
        // The help row opens its link for viewing, with the URL as the intent data.
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://archive.stormdesk.example/", help.getDataString());
    }

    @Test
    public void termsAndAcknowledgementsOpenTheirScreens() {
        support.getView().findViewById(R.id.termsOfUse).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportTermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen is started with the very intent the click produced, and it must show
        // some text.
        SupportTermsOfUseActivity termsScreen = Robolectric.buildActivity(SupportTermsOfUseActivity.class, terms).setup().get();
        assertTrue(termsScreen.<TextView>findViewById(R.id.termsOfUseText).getText().length() > 0);

        support.getView().findViewById(R.id.acknowledgements).performClick();
        Intent acknowledgements = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportAcknowledgementsActivity.class.getName(), acknowledgements.getComponent().getClassName());
        // Only checks that the acknowledgements screen builds without error.
        Robolectric.buildActivity(SupportAcknowledgementsActivity.class, acknowledgements).setup();
    }

    @Test
    public void sendLogMailsTheCrashLinesOrSaysThereAreNone() throws Exception {
        ShadowToast.reset();
        support.getView().findViewById(R.id.buttonSendLog).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the confirmation dialog starts the log read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the device log is read in the background; this host has no crash lines in it
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each
            // round so the result posted from the background can show its toast.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no crash lines, the app shows a toast instead of composing a mail.
        assertEquals("No crash information recently logged.", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clearNextStartedActivities();
        // Calling sendLog directly with one crash line skips the device log and the dialog.
        support.sendLog(new StringBuilder("E AndroidRuntime: FATAL EXCEPTION: main\n"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail travels inside the chooser intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@weatherops.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body opens with blank lines and a separator before the diagnostic note, and it ends
        // with the log text as given.
        assertTrue(text.startsWith("\n\n---\nPlease include the following diagnostic information:"));
        assertTrue(text.endsWith("E AndroidRuntime: FATAL EXCEPTION: main\n"));
    }
}
