/*
 * Robolectric tests drive device registration with the push server end to end, against a
 * PushServer helper that keeps every request in arrival order with its body and answers from
 * stubbed replies. Loading the features turns device sync on, which creates the device and then
 * sends its alert types. A failed create is retried on the main looper's clock, a new Firebase
 * token updates the device, and signing in or a company reply changes the device's types.
 * PushManager, LocationManager, FeatureManager and LoginManager are singletons that outlive each
 * test, so setUp, tearDown and the finally blocks put them back to signed out, sync off and no
 * device.
 */
package com.soltanex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import app.dispatch.CallbackDispatcher;
import com.google.gson.JsonParser;
import com.soltanex.android.common.push.FirebasePushService;
import com.soltanex.android.core.managers.ConfigManager;
import com.soltanex.android.core.prefs.PrefsHelper;
import com.soltanex.android.location.LocationManager;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.CompanyUrlCallback;
import com.valteno.android.weatherops.managers.FeatureManager;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 33: loading the features turns on device sync, the push server's device reply registers the device,
 * WxOpsApplication then sets the company's merged alert types; a new Firebase token reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationJobTest {

    /**
     * The Robolectric application, used to grant the network permission and to build the
     * CallbackDispatcher in the company test.
     */
    private Application app;
    /**
     * The request list keeps arrival order, so tests compare indexOf positions to prove that one
     * call came after another.
     */
    private PushServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The stubbed device reply carries the id dev-1, which the tests expect as the stored
        // device id and inside the path of every later /devices/dev-1 call.
        server = PushServer.install().reply("/devices", "{\"id\":\"dev-1\"}");
        // the push preferences outlive one test's app: start as a fresh install
        PushManager.INSTANCE.forgetDevice();
        // Dropping the stored API version lets the first test see it become "3" because of this
        // run, not because an earlier test left it.
        PushPreferences.INSTANCE.removeKey("WDT_PUSH_API_VERSION");
        PushPreferences.INSTANCE.synchronize();
    }

    /**
     * Runs after every test, including the ones that set a device id directly without registering.
     */
    @After
    public void tearDown() {
        // the managers outlive this test's app: leave no sync on and no device behind
        LocationManager.INSTANCE.setSyncEnabled(false);
        PushManager.INSTANCE.forgetDevice();
    }

    @Test
    public void loadingFeaturesRegistersTheDeviceAndSetsItsDefaultTypes() {
        // Sync is forced off first, so the assertion below shows that loadFeatures turned it on.
        LocationManager.INSTANCE.setSyncEnabled(false);
        FeatureManager.INSTANCE.loadFeatures(false);
        // Runs the main-thread work that the feature load and the server replies queued, so the
        // requests and their callbacks are done before anything is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(LocationManager.INSTANCE.getSyncEnabled());
        // A negative index means no matching request; the index is kept to require that the types
        // PUT comes later.
        int create = server.indexOf("POST", "/devices");
        assertTrue("the device is created on the push server", create >= 0);
        assertTrue(server.requests.get(create).header("Authorization").startsWith("Basic "));

        // the server's id is kept, the device counts as on API version 3, and its default types are set
        assertEquals("dev-1", PushManager.mPushApi.getDeviceId());
        assertEquals("3", PushPreferences.INSTANCE.stringForKey("WDT_PUSH_API_VERSION"));
        int put = server.indexOf("PUT", "/devices/dev-1/types");
        // Requiring put greater than create checks the order: the types are sent only after the
        // device exists.
        assertTrue("the default types are sent", put > create);
        Set<String> types = server.typesSent(put);
        assertTrue(types.contains("FFW"));
    }

    @Test
    public void aFailedRegistrationIsTriedAgainLater() {
        // Only the next device create fails; the retry then gets the dev-1 reply.
        server.failOnce("POST", "/devices");
        LocationManager.INSTANCE.setSyncEnabled(false);
        FeatureManager.INSTANCE.loadFeatures(false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.count("POST", "/devices"));
        assertNull(PushManager.mPushApi.getDeviceId());

        // Moving the looper clock 30 seconds ahead runs the delayed retry; the count going from 1
        // to 2 shows that exactly one retry ran in that window.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, server.count("POST", "/devices"));
        assertEquals("dev-1", PushManager.mPushApi.getDeviceId());
    }

    @Test
    public void aNewPushTokenReachesTheRegisteredDevice() {
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        // A free permit on the token lock means the token update below does not wait on a
        // migration.
        assertEquals("no token update is waiting on a migration", 1, PushManager.INSTANCE.getPushTokenLock$weatherops().availablePermits());

        // The service is built and created as the system would do it, then handed a token just as
        // Firebase would.
        Robolectric.buildService(FirebasePushService.class).create().get().onNewToken("tok-2");
        ShadowLooper.idleMainLooper();
        int put = server.indexOf("PUT", "/devices/dev-1");
        assertTrue("the device is updated", put >= 0);
        // The body recorded at the same index as the device PUT must carry the new token in its
        // token field.
        assertEquals("tok-2", JsonParser.parseString(server.bodies.get(put)).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void signingInSyncsTheSignedInFeaturesToTheDeviceAndRetriesAFailure() {
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        LocationManager.INSTANCE.setSyncEnabled(true);
        // The signed-out feature load sets the baseline, and before marks where the requests
        // caused by signing in begin.
        FeatureManager.INSTANCE.loadFeatures(false); // the features of nobody signed in
        ShadowLooper.idleMainLooper();
        int before = server.requests.size();
        // Fails the next request whose path matches /types, which should be the first types PUT
        // after signing in; the five-minute advance below checks that it is sent again.
        server.failOnce("PUT", "/types");
        try {
            // Signing in takes both steps here, the flag and then the change notice, in the same
            // order as a successful login.
            LoginManager.INSTANCE.setIsAuthenticated(true); // as LoginResultHandler does on success
            LoginManager.INSTANCE.notifyAuthChanged$weatherops(null);
            ShadowLooper.idleMainLooper();

            int types = server.indexOf("PUT", "/devices/dev-1/types");
            assertTrue("all alert types are turned on", types >= before);
            assertTrue(server.typesSent(types).contains("FFW"));
            assertTrue("lightning alerts are turned on", server.indexOf("PUT", "/devices/dev-1/lightning_alerts") >= before);
            assertTrue("heavy-rain alerts are added", server.indexOf("PUT", "/devices/dev-1/types/WDT_HEAVY_RAIN") >= before);
            assertTrue(PrefsHelper.INSTANCE.getBackgroundTracking());

            // the types update failed: it is sent again five minutes later
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            // A types PUT at a later index than the failed one shows the retry.
            assertTrue(server.indexOf("PUT", "/devices/dev-1/types") > types);
        } finally {
            // Returns the singletons to signed out with sync off, so no signed-in feature set
            // leaks into the next test.
            LoginManager.INSTANCE.setIsAuthenticated(false);
            FeatureManager.INSTANCE.loadFeatures(false);
            LocationManager.INSTANCE.setSyncEnabled(false);
        }
    }

    @Test
    public void signingInAddsThePolygonAlertTypesToTheDevice() {
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        LocationManager.INSTANCE.setSyncEnabled(true);
        FeatureManager.INSTANCE.loadFeatures(false); // the features of nobody signed in: no polygon alerts
        ShadowLooper.idleMainLooper();
        int before = server.requests.size();
        try {
            LoginManager.INSTANCE.setIsAuthenticated(true);
            LoginManager.INSTANCE.notifyAuthChanged$weatherops(null);
            ShadowLooper.idleMainLooper();

            int added = server.indexOf("POST", "/devices/dev-1/types");
            assertTrue("the polygon alert types are added", added >= before);
            assertTrue(server.typesSent(added).contains("WEATHEROPS_DISCUSSION"));
            // A DELETE index below before means no type deletion was sent because of signing in.
            assertTrue("no types are deleted", server.indexOf("DELETE", "/devices/dev-1/types") < before);
        } finally {
            LoginManager.INSTANCE.setIsAuthenticated(false);
            FeatureManager.INSTANCE.loadFeatures(false);
            LocationManager.INSTANCE.setSyncEnabled(false);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signingInAddsTropicalAlertsOnlyWhenTheFeaturesGrantThem() {
        // signed-in features that grant heavy-rain alerts but not tropical-threat alerts
        Map<String, Object> signedIn = (Map<String, Object>) ((Map<String, Object>)
                ConfigManager.INSTANCE.getAndroidConfig().get("features")).get("authenticationRequired");
        // The features map comes from the shared Android config, so put returns the earlier value,
        // and the finally block puts it back.
        Object granted = signedIn.put("tropicalThreatAlerts", false);
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");
        LocationManager.INSTANCE.setSyncEnabled(true);
        FeatureManager.INSTANCE.loadFeatures(false);
        ShadowLooper.idleMainLooper();
        try {
            LoginManager.INSTANCE.setIsAuthenticated(true);
            LoginManager.INSTANCE.notifyAuthChanged$weatherops(null);
            ShadowLooper.idleMainLooper();

            assertEquals(1, server.count("PUT", "/devices/dev-1/types/WDT_HEAVY_RAIN"));
            // No tropical-threat PUT is sent when the signed-in features set tropicalThreatAlerts
            // to false, while the heavy-rain PUT is still sent once.
            assertEquals(0, server.count("PUT", "/devices/dev-1/types/WDT_TROPICAL_THREAT"));
        } finally {
            signedIn.put("tropicalThreatAlerts", granted);
            LoginManager.INSTANCE.setIsAuthenticated(false);
            FeatureManager.INSTANCE.loadFeatures(false);
            LocationManager.INSTANCE.setSyncEnabled(false);
        }
    }

    @Test
    public void theCompanyReplyMergesAlertOpsAndPushTypesIntoTheDevice() {
        PushManager.mPushApi.setDeviceId("dev-1");
        PushManager.INSTANCE.setAuthenticationKey("key");

        // WxOpsApplication.onDeviceRegistered refreshes the company with CallbackDispatcher kind 8;
        // the company reply reaches it through the app's CompanyUrlCallback
        CompanyUrlCallback reply = new CompanyUrlCallback(new CallbackDispatcher(app, 8, null));
        // The URL is never fetched, because the Call below is created only to satisfy onResponse's
        // signature.
        Request request = new Request.Builder().url("https://commander.example/company/7").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create("{\"display_name\":\"North\",\"metwatch\":false}", MediaType.get("application/json")))
                .build();
        // Calling onResponse directly hands over the stubbed company reply without any network
        // traffic.
        reply.onResponse(new OkHttpClient().newCall(request), response);
        ShadowLooper.idleMainLooper();

        // Reading the device's current types first lets the merged set keep what the device
        // already has.
        assertTrue("the device's types are read first", server.indexOf("GET", "/devices/dev-1/types") >= 0);
        int put = server.indexOf("PUT", "/devices/dev-1/types");
        assertTrue("then the merged types are sent", put >= 0);
        Set<String> types = server.typesSent(put);
        assertTrue("alert types", types.contains("FFW"));
        assertTrue("ops types", types.contains("WEATHEROPS_DISCUSSION"));
        assertTrue("push types", types.contains("WDT_HEAVY_RAIN") && types.contains("WDT_TROPICAL_THREAT"));
    }
}
