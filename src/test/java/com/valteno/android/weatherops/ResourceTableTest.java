package com.valteno.android.weatherops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped R classes keep their ids: every resource a shipped R class names is in the compiled table, at its pinned
 * id (layouts, menus and ids included).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    private static final String PACKAGE = "com.valteno.android.weatherops";
    /** Named by the code without a field in a shipped R class (by name, or through a library module's R). */
    private static final String[] BY_NAME = {"array/mapAlerts", "anim/fadeout_image", "drawable/wdt_map_lightning_bolt",
            "string/error_audible_playback_alert", "string/lblTropicalBulletinTitle", "string/geocodeReverseFailed",
            "xml/file_paths"};

    @Test
    public void shippedRMatchesResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Class<?>[] shipped = {R.class, com.soltanex.android.application.R.class, com.soltanex.android.common.R.class,
                com.soltanex.android.core.R.class, com.soltanex.android.networking.R.class, com.soltanex.android.push.R.class};
        int checked = 0;
        for (Class<?> r : shipped) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    // Styleable int fields are indices into attribute arrays, not resource ids, so
                    // they are skipped. The arrays themselves fail the int check.
                    if (f.getType() != int.class || type.getSimpleName().equals("styleable")) continue;
                    String kind = type.getSimpleName();
                    // Library resources are merged into the app's table, so every R class is
                    // looked up under the app's package.
                    int actual = res.getIdentifier(f.getName(), kind, PACKAGE);
                    // A style named with dots has underscores in R, e.g. "A_B" for "A.B". That
                    // form is tried only when the field's name is not found.
                    if (actual == 0 && kind.equals("style")) {
                        actual = res.getIdentifier(f.getName().replace('_', '.'), kind, PACKAGE);
                    }
                    assertEquals(r.getName() + "." + kind + "." + f.getName(), f.getInt(null), actual);
                    checked++;
                }
            }
        }
        // This keeps the test from passing if reflection finds no fields at all.
        assertTrue(checked > 0);
        for (String name : BY_NAME) {
            // A "type/name" string resolves even with a null type.
            assertNotEquals(name, 0, res.getIdentifier(name, null, PACKAGE));
        }
        // the library R classes are generated from the same table
        assertEquals("attr", res.getResourceTypeName(androidx.appcompat.R.attr.colorPrimary));
    }
}
