/*
 * Signs a user in through the stubbed session server with a token for contact 11 and company 7. It
 * then swaps the app's analytics source middleware for one that only records track events, taps
 * Log Out in the main activity's drawer, and checks the recorded event's name and its contact and
 * company properties. The sign-in has to settle before the activity is built, and the middleware
 * has to be in place before the tap, or the event is sent without being recorded.
 */
package com.valteno.android.weatherops.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;
import com.segment.analytics.Analytics;
import com.segment.analytics.Middleware;
import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.TrackPayload;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.SessionServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 37: the events the app sends carry the signed-in user's contact and company from the JWT. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Test
    public void logOutIsTrackedWithTheUsersContactAndCompany() throws Exception {
        SessionServer server = SessionServer.install();
        // The token is built from contact 11 and company 7, the numbers the last two assertions
        // expect back as the strings "11" and "7".
        server.reply("/auth", 200, "{\"token\":\"" + SessionServer.jwt("ops@example.com", 11, 7) + "\"}");
        LoginManager.INSTANCE.login("ops@example.com", "Passw0rd!", r -> kotlin.Unit.INSTANCE);
        // Lets the sign-in reply be handled, so the account holds the token before MainActivity
        // starts.
        SessionServer.idle();

        // the app's analytics client hands each event to its source middleware before sending it
        List<BasePayload> sent = Collections.synchronizedList(new ArrayList<>());
        // A count of one: the test waits only for the first track event; later ones are still
        // added to the list but never checked.
        CountDownLatch one = new CountDownLatch(1);
        // Only TrackPayload events are kept, and the lambda never passes the payload on down the
        // chain.
        Middleware capture = chain -> {
            if (chain.payload() instanceof TrackPayload) {
                sent.add(chain.payload());
                one.countDown();
            }
        };
        Analytics analytics = SegmentAnalytics.INSTANCE.getInstance();
        // sourceMiddleware is private, so reflection replaces it with a list holding only the
        // capture, dropping whatever middleware the client had before.
        Field middleware = Analytics.class.getDeclaredField("sourceMiddleware");
        middleware.setAccessible(true);
        middleware.set(analytics, Collections.singletonList(capture));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView drawer = main.get().findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.navLogout, 0);
        // await returns false after 30 seconds without a track event, which fails the test instead
        // of hanging it.
        assertTrue(one.await(30, TimeUnit.SECONDS));

        TrackPayload logOut = (TrackPayload) sent.get(0);
        assertEquals("Log Out", logOut.event());
        assertEquals("LOG_OUT", logOut.properties().getString("event"));
        assertEquals("11", logOut.properties().getString("contact_id"));
        assertEquals("7", logOut.properties().getString("company_id"));
        main.pause().stop().destroy();
    }
}
