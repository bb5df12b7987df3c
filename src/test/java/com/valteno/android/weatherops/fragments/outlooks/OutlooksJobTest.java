/*
 * Opens the reports screen from the navigation drawer in a signed-in app and checks what its list
 * shows and what each kind of row opens. The product list comes from the api server, and the
 * screen groups it into planner and tropical sections around a National Weather Service section
 * that is not in that list. Products that fit none of these sections are left out. A Storm
 * Prediction Center row opens a URL in the web screen, while a planner row first fetches its
 * latest report and passes the HTML on.
 */
package com.valteno.android.weatherops.fragments.outlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.application.MainActivity;
import com.valteno.android.weatherops.fragments.web.SimpleWebActivity;
import com.valteno.android.weatherops.fragments.web.WebFragment;
import com.valteno.android.weatherops.gui.SignedInApp;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the reports screen lists planners and tropical bulletins from the product list, and opens them. */
@RunWith(RobolectricTestRunner.class)
public class OutlooksJobTest {
    /**
     * Four products, out of order: id 99 must not be shown, and daily planner must come before
     * Weekly Planner.
     */
    private static final String PRODUCTS = "["
            + "{\"id\":\"68\",\"display_name\":\"Weekly Planner\",\"slug\":\"weekly-planner\"},"
            + "{\"id\":\"17\",\"display_name\":\"Atlantic Outlook\",\"slug\":\"atlantic\"},"
            + "{\"id\":\"99\",\"display_name\":\"Not for this screen\",\"slug\":\"other\"},"
            + "{\"id\":\"49\",\"display_name\":\"daily planner\",\"slug\":\"daily-planner\"}"
            + "]";

    private SignedInApp app;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openReports() throws Exception {
        app = SignedInApp.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<com.valteno.android.weatherops.gui.MainNavDrawer>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(R.id.navSpcOutlooks, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's root view is the RecyclerView itself, so it is cast directly.
        list = (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag(OutlooksListFragment.Companion.getTAG()).getView();
    }

    @After
    public void signOut() {
        app.stop();
    }

    /**
     * Lays the list out 4000 pixels tall so all seven expected rows become children, then reads
     * each child. Section headers carry sectionTitle and are marked with a leading "# "; other
     * rows give their outlookName.
     */
    private List<String> rows() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.sectionTitle);
            rows.add(title != null ? "# " + title.getText() : ((TextView) row.findViewById(R.id.outlookName)).getText().toString());
        }
        return rows;
    }

    private void click(String row) {
        int index = rows().indexOf(row);
        assertTrue(row, index >= 0);
        // Cleared so the next started activity read afterward is the one this click starts.
        shadowOf(main).clearNextStartedActivities();
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productListFillsPlannersAndTropicalBulletins() {
        // Answers the product-list request the screen sent on opening, for company 42, and checks
        // it carried a bearer token.
        Request request = app.api.reply("company/42/product-list?mobile", 200, "application/json", PRODUCTS);
        assertTrue(request.header("Authorization").startsWith("Bearer "));

        assertEquals(List.of("# WeatherOps Planners", "daily planner", "Weekly Planner",
                "# NOAA - National Weather Service", "Storm Prediction Center",
                "# Tropical Bulletins", "Atlantic Outlook"), rows());
    }

    @Test
    public void stormPredictionCenterOpensInTheWebScreen() {
        app.api.reply("company/42/product-list?mobile", 200, "application/json", PRODUCTS);
        click("Storm Prediction Center");

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.spc.noaa.gov/m/", next.getStringExtra(WebFragment.Companion.getKEY_URL()));
        // Starts the web screen from the same intent to check that the URL extra is actually
        // loaded into its WebView.
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(web.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals("https://www.spc.noaa.gov/m/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void plannerOpensAsHtml() {
        app.api.reply("company/42/product-list?mobile", 200, "application/json", PRODUCTS);

        click("Weekly Planner");
        // The click requests the latest report by the product's id, 68 for Weekly Planner; the web
        // screen then receives that HTML through the data extra instead of a URL.
        Request html = app.api.reply("reports/product/68/company/42/latest", 200, "text/html", "<p>Plan</p>");
        assertTrue(html.header("Authorization").startsWith("Bearer "));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("<p>Plan</p>", next.getStringExtra(WebFragment.Companion.getKEY_DATA()));

    }

    /**
     * Depth-first search of the view tree, returning the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
