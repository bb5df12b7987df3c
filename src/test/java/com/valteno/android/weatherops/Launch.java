package com.valteno.android.weatherops;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.asset.add.AddAssetActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import standins.StandIns;

/**
 * The start: the stand-in servers (stubs/servers), then the program under Robolectric, from its Application
 * through the launcher activity and every activity it starts on top, writing the top screen to
 * target/screenshots/NAME.png:
 *   mvn test -Dtest=Launch [-Dlaunch.activity=com.valteno.android.weatherops.application.MainActivity]
 *       [-Dlaunch.user=NAME -Dlaunch.password=PASSWORD [-Dlaunch.addAssets=true] [-Dlaunch.openAsset=true]]
 * With a user, the sign-in screen is filled in and its button tapped, and the screen the program then shows
 * is written too; with addAssets, the asset list's add screen then adds every asset of the company; with
 * openAsset, the first asset's row is tapped and its screen written (surefire leaves this class out unless
 * -Dtest names it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Before the Application is made: its HTTP clients take the stand-ins' proxy and certificate authority, and it
     * finds the external storage mounted, as on a device (Robolectric's default is removed; DeviceHelper reads it once).
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "com.valteno.android.weatherops.application.MainActivity");
        // granted at install on a device (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // a device starts the manifest's content providers with the app; Robolectric doesn't: androidx.startup's
        // sets up the process lifecycle (foreground/background)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.valteno.android.weatherops.androidx-startup");
        ActivityController<? extends Activity> shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup();
        // An activity that starts another (the gatekeeper, migration) is covered by it, as on a device.
        Deque<ActivityController<? extends Activity>> covered = new ArrayDeque<>();
        // Only explicit intents are followed. One with no component ends the chain.
        for (Intent next = shadowOf(shown.get()).getNextStartedActivity(); next != null && next.getComponent() != null;
                next = shadowOf(shown.get()).getNextStartedActivity()) {
            // The covered activity is stopped but not destroyed, so it can be restarted once the
            // one on top finishes.
            covered.push(shown.pause().stop());
            shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        }
        // Two seconds of real time, with the looper keeping pace.
        settle(2000);
        screenshot(shown.get());
        String user = System.getProperty("launch.user");
        // The sign-in fields are filled only when the shown screen is the sign-in screen.
        if (user != null && shown.get().findViewById(R.id.signInButton) != null) {
            ((TextView) shown.get().findViewById(R.id.usernameField)).setText(user);
            ((TextView) shown.get().findViewById(R.id.passwordField)).setText(System.getProperty("launch.password", ""));
            shown.get().findViewById(R.id.signInButton).performClick();
            // the replies come on OkHttp's threads: the main looper takes them; a signed-in user is back on the
            // screen below the gatekeeper
            for (int i = 0; i < 100 && !shown.get().isFinishing(); i++) settle(100);
            if (shown.get().isFinishing() && !covered.isEmpty()) {
                shown.pause().stop().destroy();
                // Restarting and resuming is how a device returns to a stopped activity.
                shown = covered.pop().restart().resume();
            }
            settle(8000);
            screenshot(shown.get());
        }
        if (Boolean.getBoolean("launch.addAssets") && shown.get() instanceof MainActivity) {
            // the asset list's add menu: every asset of the company checked, then Add
            shadowOf(shown.get()).clickMenuItem(R.id.actionAddAsset);
            ActivityController<AddAssetActivity> adding =
                    Robolectric.buildActivity(AddAssetActivity.class, shadowOf(shown.get()).getNextStartedActivity()).setup();
            settle(3000);
            ListView assets = adding.get().findViewById(R.id.assetList);
            // Clicking every row with a null view checks each asset in the list.
            for (int i = 0; i < assets.getCount(); i++) assets.performItemClick(null, i, i);
            shadowOf(adding.get()).clickMenuItem(R.id.actionAdd);
            for (int i = 0; i < 100 && !adding.get().isFinishing(); i++) settle(100);
            // Destroying the add screen returns to the main activity, which is then given time to
            // refresh.
            adding.pause().stop().destroy();
            settle(8000);
            screenshot(shown.get());
        }
        if (Boolean.getBoolean("launch.openAsset") && shown.get() instanceof MainActivity) {
            // the first asset's row (the list's row 0 is its header): its screen, once its replies are in
            RecyclerView assets = shown.get().findViewById(R.id.assetsRecyclerView);
            // The row must already be laid out, or there is no view holder for position 1.
            assets.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent next = shadowOf(shown.get()).getNextStartedActivity();
            // The list screen is only stopped, as a covered activity would be.
            shown.pause().stop();
            shown = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            settle(15000);
            screenshot(shown.get());
        }
        System.out.println("launched " + name);
    }

    /**
     * The main looper's clock goes with the real one: the app's timers and screen frames run as on a device. The
     * network is up, as the system tells the callbacks that WorkManager registers for its network constraint
     * (Robolectric tells them nothing, so no work with that constraint would run).
     */
    private static void settle(long millis) throws InterruptedException {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
                NetworkCapabilities.NET_CAPABILITY_NOT_BANDWIDTH_CONSTRAINED}) {
            shadowOf(capabilities).addCapability(capability);
        }
        // The loop steps in 50 ms of real time. The network callbacks are told again each step, so
        // work registered during the wait also sees the network as up.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
                callback.onBlockedStatusChanged(connectivity.getActiveNetwork(), false);
            }
            // Each step moves the looper's clock by the 50 ms just slept.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out, because a bitmap of zero width or height cannot be
        // made.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by the activity's class. A second screenshot of the same activity,
        // such as MainActivity after sign-in and again after adding assets, replaces the first.
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + out.getAbsolutePath());
    }
}
