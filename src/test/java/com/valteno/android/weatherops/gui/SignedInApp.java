package com.valteno.android.weatherops.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.soltanex.android.location.LocationManager;
import com.soltanex.android.maps.one_tile.OneTileManager;
import com.soltanex.android.push.PushManager;
import com.soltanex.android.push.PushPreferences;
import com.valteno.android.weatherops.application.Config;
import com.valteno.android.weatherops.authentication.LoginManager;
import kotlin.Unit;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.keys.HmacKey;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as a signed-in user has it: the password sign-in runs through LoginManager and its
 * /auth reply; the push device is registered. Requests of the app wait in {@link #api} (company
 * API, auth, feeds) and {@link #push} (push server).
 */
public final class SignedInApp {
    /**
     * Goes into the token's company_id claim, so the signed-in user belongs to this company.
     */
    public static final long COMPANY_ID = 42L;
    public static final String DEVICE_ID = "device-7";

    public final HeldCalls api;
    public final HeldCalls push;
    /** Map tiles, their timestamps and legends. */
    public final HeldCalls tiles;

    private SignedInApp() {
        // granted at install on a device (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Holding starts before start() signs in, so the /auth call waits in api until the test
        // answers it.
        api = HeldCalls.on(LocationManager.INSTANCE.getHttpClient());
        push = HeldCalls.on(PushManager.INSTANCE.getMPushApi$weatherops().getHttpClient$weatherops());
        // Tile calls are held too, so map loading never reaches the network.
        tiles = HeldCalls.on(OneTileManager.INSTANCE.getHttpClient$weatherops());
        // a device the push server registered (RegisterDeviceCallback marks it API version 3)
        PushManager.INSTANCE.assumeDeviceId(DEVICE_ID);
        // The version is kept in PushPreferences and written out at once, before sign-in runs.
        PushPreferences.INSTANCE.setStringForKey("3", "WDT_PUSH_API_VERSION");
        PushPreferences.INSTANCE.synchronize();
        // FeatureManager gives the push client its key once per process; Robolectric makes a new
        // Application, and with it a new push client, for every test
        PushManager.INSTANCE.setAuthenticationKey(Config.INSTANCE.getPUSH_API_KEY());
    }

    /**
     * Order matters: the holds first, then login, then the /auth reply. Pair every start() with
     * stop(), because the managers are singletons that outlive the test.
     */
    public static SignedInApp start() throws Exception {
        SignedInApp app = new SignedInApp();
        LoginManager.INSTANCE.login("pilot@example.org", "Secret#123", result -> Unit.INSTANCE);
        // The assertion right after relies on this reply reaching LoginManager's callback before
        // reply() returns.
        app.api.reply("/auth", 200, "application/json", "{\"token\":\"" + token() + "\"}");
        assertTrue(LoginManager.INSTANCE.isAuthenticated());
        // what the sign-in itself sent (push types, locations) is not what the tests look at
        app.api.drop();
        app.push.drop();
        return app;
    }

    /**
     * Undoes start(): signs out and forgets the device before the held calls are let go, so the
     * next test starts signed out.
     */
    public void stop() {
        LoginManager.INSTANCE.logout(result -> Unit.INSTANCE);
        PushManager.INSTANCE.forgetDevice();
        api.release();
        push.release();
        tiles.release();
    }

    /** A company user's token, valid for an hour. */
    private static String token() throws Exception {
        JwtClaims claims = new JwtClaims();
        claims.setClaim("username", "pilot@example.org");
        claims.setClaim("company_id", COMPANY_ID);
        claims.setClaim("contact_id", 9L);
        // An hour ahead of now, which keeps the token unexpired for any test run.
        claims.setExpirationTimeMinutesInTheFuture(60);
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(claims.toJson());
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
        // 32 bytes, which is 256 bits: the least key length jose4j accepts for HMAC_SHA256.
        jws.setKey(new HmacKey("a test key of thirty-two bytes!!".getBytes("UTF-8")));
        return jws.getCompactSerialization();
    }
}
