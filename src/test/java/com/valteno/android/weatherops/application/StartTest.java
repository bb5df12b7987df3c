package com.valteno.android.weatherops.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.authentication.GatekeeperActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts as the manifest has it and, with nobody signed in, brings up the gatekeeper. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheGatekeeperWhenNotSignedIn() {
        // Guards that the manifest names WxOpsApplication as the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WxOpsApplication);
        // granted at install on a device (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No SessionServer is installed here. The very first started activity must be the
        // gatekeeper, with nothing ahead of it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GatekeeperActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the gatekeeper receives the same extras.
        GatekeeperActivity gatekeeper = Robolectric.buildActivity(GatekeeperActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, gatekeeper.findViewById(R.id.signInButton).getVisibility());
    }
}
