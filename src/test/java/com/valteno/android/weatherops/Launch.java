package com.valteno.android.weatherops;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standins.StandIns;

/**
 * The start: the stand-in servers (stubs/servers), then the program under Robolectric, from its Application
 * through the launcher activity and every activity it starts on top, writing the top screen to
 * target/screenshots/NAME.png:
 *   mvn test -Dtest=Launch [-Dlaunch.activity=com.valteno.android.weatherops.application.MainActivity]
 *       [-Dlaunch.user=NAME -Dlaunch.password=PASSWORD]
 * With a user, the sign-in screen is filled in and its button tapped, and the screen the program then shows
 * is written too (surefire leaves this class out unless -Dtest names it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** Before the Application is made: its HTTP clients take the stand-ins' proxy and certificate authority. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "com.valteno.android.weatherops.application.MainActivity");
        // granted at install on a device (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        Activity launcher = activity;
        // An activity that starts another (the gatekeeper, migration) is covered by it, as on a device.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && next.getComponent() != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        }
        settle(2000);
        screenshot(activity);
        String user = System.getProperty("launch.user");
        if (user != null && activity.findViewById(R.id.signInButton) != null) {
            ((TextView) activity.findViewById(R.id.usernameField)).setText(user);
            ((TextView) activity.findViewById(R.id.passwordField)).setText(System.getProperty("launch.password", ""));
            activity.findViewById(R.id.signInButton).performClick();
            // the replies come on OkHttp's threads: the main looper takes them; a signed-in user is back on the launcher
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) settle(100);
            settle(5000);
            screenshot(activity.isFinishing() ? launcher : activity);
        }
        System.out.println("launched " + name);
    }

    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + out.getAbsolutePath());
    }
}
