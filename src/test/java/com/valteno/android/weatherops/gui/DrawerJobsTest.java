/*
 * Checks the drawer's navigation after sign-in: each screen item swaps in its fragment under a
 * known tag. The item for an external app appears only when that app's package is installed, and
 * it then launches that app's map activity in a new task. The select helper idles the main looper
 * so each fragment transaction has committed before the fragment is looked up by tag. The
 * external-app test builds a second activity after installing the package.
 */
package com.valteno.android.weatherops.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.map.MapFragment;
import com.valteno.android.weatherops.fragments.outlooks.OutlooksListFragment;
import com.valteno.android.weatherops.fragments.settings.SettingsFragment;
import com.valteno.android.weatherops.fragments.support.SupportFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's map, reports, settings, support and RadarScope items (jobs 25-29). */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    private SignedInApp app;

    @Before
    public void signIn() throws Exception {
        // Signs in and registers the push device before each test; app.stop in signOut undoes
        // both.
        app = SignedInApp.start();
    }

    @After
    public void signOut() {
        app.stop();
    }

    private static Fragment select(MainActivity main, int itemId, String tag) {
        MainNavDrawer drawer = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no item with that id handled the action, so a
        // missing drawer item fails here.
        assertTrue(drawer.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no fragment carries the tag, which makes the instanceof checks fail.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void drawerItemsShowTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(select(main, R.id.navMap, "mapFragment") instanceof MapFragment);
        // The outlooks screen's tag comes from its companion object rather than a literal.
        assertTrue(select(main, R.id.navSpcOutlooks, OutlooksListFragment.Companion.getTAG()) instanceof OutlooksListFragment);
        assertTrue(select(main, R.id.navSettings, "Settings") instanceof SettingsFragment);
        assertTrue(select(main, R.id.navSupport, "Support") instanceof SupportFragment);
        // The action bar title follows the last screen selected.
        assertEquals("Support", main.getSupportActionBar().getTitle());
    }

    @Test
    public void radarScopeItemOnlyWhenInstalledAndLaunchesIt() {
        MainActivity without = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNavDrawer drawer = without.findViewById(R.id.nav_view);
        // No navRadarScope item exists before the package is installed.
        assertNull(drawer.getMenu().findItem(R.id.navRadarScope));

        PackageInfo radarScope = new PackageInfo();
        radarScope.packageName = "com.basevelocity.radarscope";
        radarScope.applicationInfo = new ApplicationInfo();
        radarScope.applicationInfo.packageName = radarScope.packageName;
        // Registers the package with Robolectric's package manager so the next activity built sees
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(radarScope);

        MainActivity with = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = with.findViewById(R.id.nav_view);
        assertNotNull(drawer.getMenu().findItem(R.id.navRadarScope));
        // Clears anything the new activity started, so the next read is the launch.
        shadowOf(with).clearNextStartedActivities();
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.navRadarScope, 0));

        Intent launch = shadowOf(with).getNextStartedActivity();
        assertEquals("com.basevelocity.radarscope", launch.getComponent().getPackageName());
        assertEquals("com.basevelocity.radarscope.map.RsMapActivity", launch.getComponent().getClassName());
        // Masks the flags so only the new-task bit is checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
