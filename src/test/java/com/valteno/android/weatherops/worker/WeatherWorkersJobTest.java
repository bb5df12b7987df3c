/*
 * Runs the app's weather-conditions and astronomy WorkManager requests under Robolectric. Each API
 * reply is seeded into the OkHttp cache of the weather client, so the worker's request is answered
 * from disk, and the test then reads back the file the worker writes. network fakes the system
 * callbacks so WorkManager's network constraint is met, and finished polls until the newest work
 * with a given tag ends. Other cases check that app start left a periodic token renewal scheduled.
 * They also check, with the maps client's calls held, that each token grant is answered by its
 * audience and stored in the matching API's credentials. Cases with no token server cancel the
 * renewal work first, so it never runs during them.
 */
package com.valteno.android.weatherops.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.soltanex.android.maps.one_tile.service.ApiServiceManager;
import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials;
import com.valteno.android.weatherops.gui.HeldCalls;
import com.valteno.android.weatherops.managers.WeatherApiServiceManager;
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo;
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo;
import androidx.work.impl.WorkManagerImpl;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import org.junit.After;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.cache.CacheRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 30 and 31: the weather-conditions and astronomy requests LocationFragment enqueues run their workers,
 * which store the APIs' replies in temp_weather.json and temp_astro.json; the app start schedules the token renewal.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWorkersJobTest {
    /**
     * One item at longitude -97.5, latitude 35.4 (GeoJSON order, longitude first), with id c1 and
     * a single airTemp reading of 21.5; the first case checks both values in the stored file.
     */
    private static final String CONDITIONS = "{\"id\":\"c1\",\"content\":{\"items\":[{\"geospatial\":"
            + "{\"coordinates\":[-97.5,35.4],\"type\":\"Point\"},\"parameters\":{\"airTemp\":{\"2026-12-12T19:00:00Z\":21.5}}}]}}";

    private Application app;
    private WorkManager workManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Returns the process's WorkManager, whose context may belong to an earlier case's
        // Application; later code asks WorkManagerImpl for that context.
        workManager = WorkManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Reports the network lost after each case, so the next case starts offline until it calls
        // network(true).
        network(false);
    }

    /**
     * WorkManager's network callbacks: it registers one per process and keeps it, while Robolectric forgets
     * registrations after each test.
     */
    private static final Set<ConnectivityManager.NetworkCallback> NETWORK_CALLBACKS = new HashSet<>();

    /** What the system tells the network callbacks WorkManager registered for its network constraint. */
    private void network(boolean up) {
        // Uses WorkManager's own context, because its callbacks were registered on that context's
        // ConnectivityManager.
        ConnectivityManager connectivity = (ConnectivityManager) ((WorkManagerImpl) workManager).getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = connectivity.getActiveNetwork();
        // A Wi-Fi network with every capability listed, so whichever of them WorkManager's request
        // requires is present.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities shadow = shadowOf(capabilities);
        shadow.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED,
                NetworkCapabilities.NET_CAPABILITY_FOREGROUND, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
                NetworkCapabilities.NET_CAPABILITY_NOT_BANDWIDTH_CONSTRAINED}) {
            shadow.addCapability(capability);
        }
        // Adds the callbacks Robolectric knows about now to the static set; the set keeps earlier
        // registrations that Robolectric has since forgotten, and a callback seen twice is stored
        // once.
        NETWORK_CALLBACKS.addAll(shadowOf(connectivity).getNetworkCallbacks());
        for (ConnectivityManager.NetworkCallback callback : NETWORK_CALLBACKS) {
            if (up) {
                callback.onCapabilitiesChanged(active, capabilities);
                // Unblocked after the capabilities change, so the network reads as usable and not
                // just present.
                callback.onBlockedStatusChanged(active, false);
            } else {
                callback.onLost(active);
            }
        }
    }

    /**
     * The Weather Data API's reply for this URL, already in the HTTP cache the app's weather client reads
     * (context.cacheDir), so the app's own request, parsing and collector take it with no network.
     */
    private static void weatherApiHasAnswered(Context context, HttpUrl url, String json) throws Exception {
        // The cache keys entries by the full URL, so this request must match the app's request
        // exactly, query order included.
        Request request = new Request.Builder().url(url).build();
        long now = System.currentTimeMillis();
        // max-age=600 keeps the entry fresh for ten minutes from now, so the client can serve it
        // without revalidating; the handshake is there because the URL is https.
        Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Cache-Control", "max-age=600").header("Content-Type", "application/json")
                .handshake(Handshake.get(TlsVersion.TLS_1_2, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        Collections.emptyList(), Collections.emptyList()))
                .sentRequestAtMillis(now).receivedResponseAtMillis(now);
        // The response is given a network response built from the same builder, because the cache
        // reads the vary headers from it when storing.
        Response response = builder.networkResponse(builder.build()).build();
        // once the app has built its clients, their one cache holds the folder, and a second Cache can't share it
        Field shared = WeatherApiServiceManager.class.getDeclaredField("httpCache");
        shared.setAccessible(true);
        Cache appCache = (Cache) shared.get(null);
        // Without an app cache, a temporary cache on the same folder is made, with a limit of 10 ×
        // 1024 × 1024 = 10,485,760 bytes.
        Cache cache = appCache != null ? appCache : new Cache(context.getCacheDir(), 10L * 1024 * 1024);
        try {
            // Stores the headers and returns an editor for the body; the body only counts as
            // written once the sink is closed.
            CacheRequest entry = cache.put$okhttp(response);
            BufferedSink body = Okio.buffer(entry.body());
            body.writeUtf8(json);
            body.close();
        } finally {
            // Only a cache created here is closed, so the folder is free for the app's own Cache;
            // the app's cache stays open for its client.
            if (appCache == null) cache.close();
        }
    }

    private WorkInfo finished(String tag) throws Exception {
        // Polls every 50 ms for up to 20 seconds, then throws with the last list seen.
        long end = System.currentTimeMillis() + 20000;
        List<WorkInfo> infos = null;
        while (System.currentTimeMillis() < end) {
            // The network is announced every round, because WorkManager may register callbacks
            // after an earlier announcement.
            network(true);
            ShadowLooper.idleMainLooper();
            infos = workManager.getWorkInfosByTag(tag).get();
            // A tag can match several requests, as in the first case, which enqueues twice; the
            // last in the list is taken as the newest.
            WorkInfo last = infos.isEmpty() ? null : infos.get(infos.size() - 1);
            if (last != null && last.getState().isFinished()) return last;
            Thread.sleep(50);
        }
        throw new AssertionError("the work did not finish: " + tag + " " + infos);
    }

    @Test
    public void theConditionsWorkerStoresTheApiReplyForTheLocationScreen() throws Exception {
        // this test has no token server: the renewal the app start scheduled is not run
        workManager.cancelUniqueWork("initialiseMapAuthToken").getResult().get();
        // Both the one-off first renewal and the periodic renewal are cancelled, so neither runs
        // while the network is announced here.
        workManager.cancelUniqueWork(RenewMapAuthTokenWorker.class.getName()).getResult().get();
        // the contexts WorkManager's worker and the weather client were made with (both live as long as the process)
        Context workContext = ((WorkManagerImpl) workManager).getApplicationContext();
        // The weather client's context decides the cache folder the reply must be put in.
        Context weatherContext = WeatherApiServiceManager.INSTANCE.with$weatherops(workContext).getContext();
        // This URL has to match the worker's request exactly, or the cache will not answer it.
        HttpUrl url = HttpUrl.get("https://weather.api.example/v1/conditions").newBuilder()
                .addQueryParameter("latitude", "35.4").addQueryParameter("longitude", "-97.5")
                .addQueryParameter("parameters", GetWeatherConditionsWorker.REQUEST_PARAMETERS).build();
        weatherApiHasAnswered(weatherContext, url, CONDITIONS);
        // A token is required; the second half of the case shows that without one, no request is
        // sent.
        WeatherApiServiceManager.INSTANCE.setWeatherAuthGrantCreds(new AuthGrantCredentials("t0k3n", "Bearer"));

        WorkerExtKt.getWeatherConditions(workManager, 35.4, -97.5, null,
                GetWeatherConditionsWorker.REQUEST_PARAMETERS, null, null, null, null);
        WorkInfo info = finished(GetWeatherConditionsWorker.REQUEST_ID);
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        // RESULT_SUCCESS is read from the finished work's output data.
        assertEquals("success", info.getOutputData().getString(GetWeatherConditionsWorker.RESULT_SUCCESS));

        // The worker writes into the files folder of WorkManager's context, so the file is looked
        // up there.
        File stored = new File(workContext.getFilesDir(), "temp_weather.json");
        WeatherConditionsRepo repo = new Gson().fromJson(new String(Files.readAllBytes(stored.toPath())), WeatherConditionsRepo.class);
        assertEquals("c1", repo.getId());
        // A delta of 0.0 means 21.5 must come through unchanged.
        assertEquals(21.5, repo.getContent().getItems().get(0).getParameters().getAirTemp()
                .get("2026-12-12T19:00:00Z").doubleValue(), 0.0);

        // without a weather token (no renewal yet) the request is not sent: the work fails, the stored reply
        // stays, and the app goes on (an exception escaping on the HTTP client's thread ends a device's process)
        WeatherApiServiceManager.INSTANCE.setWeatherAuthGrantCreds(null);
        // The file's time before the second run, to show that the failed run left the file alone.
        long before = stored.lastModified();
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on other threads while the second run is in flight; the
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            WorkerExtKt.getWeatherConditions(workManager, 35.4, -97.5, null,
                    GetWeatherConditionsWorker.REQUEST_PARAMETERS, null, null, null, null);
            assertEquals(WorkInfo.State.FAILED, finished(GetWeatherConditionsWorker.REQUEST_ID).getState());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Checked after the handler is restored; the message lists whatever was collected.
        assertTrue("uncaught: " + crashes, crashes.isEmpty());
        assertEquals(before, stored.lastModified());
    }

    @Test
    public void theAstronomyWorkerStoresTheSunAndMoonTimes() throws Exception {
        workManager.cancelUniqueWork("initialiseMapAuthToken").getResult().get();
        // As in the first case, no renewal work may run here.
        workManager.cancelUniqueWork(RenewMapAuthTokenWorker.class.getName()).getResult().get();
        Context workContext = ((WorkManagerImpl) workManager).getApplicationContext();
        Context apiContext = WeatherApiServiceManager.INSTANCE.with$weatherops(workContext).getContext();
        HttpUrl url = HttpUrl.get("https://astronomical.api.example/v1/").newBuilder()
                .addQueryParameter("latitude", "35.4").addQueryParameter("longitude", "-97.5")
                .addQueryParameter("start_date", "2026-12-12").addQueryParameter("end_date", "2026-12-13").build();
        // The astronomy reply holds one item with a sunrise of 13:31 and an empty moon object.
        weatherApiHasAnswered(apiContext, url, "{\"content\":{\"items\":[{\"geospatial\":{\"coordinates\":[-97.5,35.4],"
                + "\"type\":\"Point\"},\"sun\":{\"2026-12-12\":{\"sunrise\":\"13:31\"}},\"moon\":{}}]}}");
        WeatherApiServiceManager.INSTANCE.setAstroAuthGrantCreds(new AuthGrantCredentials("t0k3n", "Bearer"));

        WorkerExtKt.getAstronomicalData(workManager, 35.4, -97.5, "2026-12-12", "2026-12-13");
        // The astronomy worker's tag, written out as a string.
        WorkInfo info = finished("REQUEST_ID_GetAstronomicalDataWorker");
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());

        File stored = new File(workContext.getFilesDir(), "temp_astro.json");
        AstronomicalDataRepo repo = new Gson().fromJson(new String(Files.readAllBytes(stored.toPath())), AstronomicalDataRepo.class);
        assertEquals("13:31", repo.getContent().getItems().get(0).getSun().get("2026-12-12").getSunrise());
        // Cleared so later cases start without astronomy credentials.
        WeatherApiServiceManager.INSTANCE.setAstroAuthGrantCreds(null);
    }

    @Test
    public void theAppStartSchedulesTheTokenRenewalEveryFifteenMinutes() throws Exception {
        List<WorkInfo> renewal = workManager.getWorkInfosForUniqueWork(RenewMapAuthTokenWorker.class.getName()).get();
        // Unique work named after the worker's class; one entry that has not finished means the
        // periodic request is still enqueued.
        assertEquals(1, renewal.size());
        WorkInfo periodic = renewal.get(0);
        assertFalse(periodic.getState().isFinished());
        // A 15-minute period (900,000 ms) with a 5-minute flex (300,000 ms), so each run may start
        // in the last 5 minutes of its period.
        assertEquals(TimeUnit.MINUTES.toMillis(15), periodic.getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(TimeUnit.MINUTES.toMillis(5), periodic.getPeriodicityInfo().getFlexIntervalMillis());
        // The renewal waits for a connected network.
        assertEquals(NetworkType.CONNECTED, periodic.getConstraints().getRequiredNetworkType());
        // and a first renewal as soon as there is a network
        assertEquals(1, workManager.getWorkInfosForUniqueWork("initialiseMapAuthToken").get().size());
    }

    @Test
    public void theRenewalKeepsEachAudiencesTokenForItsOwnApi() throws Exception {
        // Only the periodic renewal is cancelled; the first renewal is enqueued by hand below.
        workManager.cancelUniqueWork(RenewMapAuthTokenWorker.class.getName()).getResult().get();
        // the token server's calls wait on the maps module's own client
        Object maps = ApiServiceManager.INSTANCE.with$weatherops(((WorkManagerImpl) workManager).getApplicationContext());
        Field client = maps.getClass().getDeclaredField("OKHTTP_CLIENT");
        client.setAccessible(true);
        // OKHTTP_CLIENT is private, so it is read by reflection; HeldCalls keeps that client's
        // requests waiting for the replies given in the loop below.
        HeldCalls tokenServer = HeldCalls.on((OkHttpClient) client.get(maps));
        try {
            // the app start's first renewal
            WorkerExtKt.initialiseMapAuthToken(workManager);
            long end = System.currentTimeMillis() + 20000;
            WorkInfo info;
            do {
                network(true);
                ShadowLooper.idleMainLooper();
                // each grant's token names the audience its request asked for
                for (Request grant : tokenServer.requests()) {
                    Buffer body = new Buffer();
                    grant.body().writeTo(body);
                    String audience = JsonParser.parseString(body.readUtf8()).getAsJsonObject().get("audienceID").getAsString();
                    tokenServer.reply("/tokens/authorize", 200, "application/json",
                            "{\"result\":{\"accessToken\":\"for " + audience + "\",\"tokenType\":\"Bearer\"}}");
                }
                // The one-off renewal's state, read again after each round of replies.
                info = workManager.getWorkInfosForUniqueWork("initialiseMapAuthToken").get().get(0);
                Thread.sleep(50);
            } while (!info.getState().isFinished() && System.currentTimeMillis() < end);
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());

            // Each API's credentials hold the token for its own audience, so a crossed reply fails
            // one of these three checks.
            assertEquals("for https://map.api.example/v1/", ApiServiceManager.INSTANCE.getAuthGrantCredentials().getAccessToken());
            assertEquals("for https://weather.api.soltanex.com/conditions",
                    WeatherApiServiceManager.INSTANCE.getWeatherAuthGrantCreds().getAccessToken());
            assertEquals("for https://astronomical.api.soltanex.com", WeatherApiServiceManager.INSTANCE.getAstroAuthGrantCreds().getAccessToken());
        } finally {
            // Lets go of any calls still held, then clears all three credentials so later cases
            // start without tokens.
            tokenServer.release();
            ApiServiceManager.INSTANCE.setAuthGrantCredentials(null);
            WeatherApiServiceManager.INSTANCE.setWeatherAuthGrantCreds(null);
            WeatherApiServiceManager.INSTANCE.setAstroAuthGrantCreds(null);
        }
    }
}
