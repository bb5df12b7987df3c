package com.valteno.android.weatherops.managers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import com.soltanex.android.location.LocationManager;
import com.soltanex.android.push.PushManager;
import com.valteno.android.weatherops.application.Config;
import com.valteno.android.weatherops.authentication.LoginManager;
import com.valteno.android.weatherops.authentication.WeatherOpsAccount;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.keys.HmacKey;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the servers: the app's own OkHttp clients (LocationManager's and the push API's)
 * get this interceptor, which answers each call from the replies given, on the calling thread, so
 * OkHttp hands the reply to the app's own callback (which then posts to the main looper). A call
 * with no reply gets a 404, as from a server that doesn't know the path.
 */
public final class TestServer implements Interceptor {
    /**
     * Goes into the company_id claim of signIn()'s token.
     */
    public static final long COMPANY_ID = 7L;

    /**
     * Both lists are synchronized because intercept can run on another thread, such as Timer's
     * executor. Each call adds to both lists, so with one caller at a time, index i of each is the
     * same call.
     */
    public final List<Request> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    public final List<String> bodies = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * Searched newest first in intercept.
     */
    private final List<Object[]> replies = new ArrayList<>();
    /** Calls made and not answered yet: the server answers them when the test lets time pass. */
    private final List<Runnable> pending = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * idle() is static and drains only the server installed last.
     */
    private static TestServer current;
    private static OkHttpClient original;

    /** Grants INTERNET, puts the server under both clients and gives the push API a device id. */
    public static TestServer install() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        TestServer server = new TestServer();
        // The executor queues calls and never runs them itself. They run only in idle(), on the
        // test thread, in the order they were made.
        Dispatcher inline = new Dispatcher(new AbstractExecutorService() {
            public void execute(Runnable command) { server.pending.add(command); }
            // The executor never shuts down, so awaitTermination reports done at once.
            public void shutdown() {}
            public List<Runnable> shutdownNow() { return new ArrayList<>(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        });
        // An application interceptor that returns without calling proceed, so no connection is
        // ever opened.
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(inline).addInterceptor(server).build();

        original = LocationManager.INSTANCE.getHttpClient();
        setLocationClient(client);

        // The push API takes its client by a setter. LocationManager needs the reflection below.
        PushManager.INSTANCE.getMPushApi$weatherops().setHttpClient$weatherops(client);
        // FeatureManager gives the push API its key once per process; each test's Application has a new one
        PushManager.INSTANCE.setAuthenticationKey(Config.INSTANCE.getPUSH_API_KEY());
        PushManager.INSTANCE.setDeviceId("device-1");
        current = server;
        return server;
    }

    /** Gives LocationManager back its own client, so later tests don't reach this server. */
    public static void uninstall() throws Exception {
        // Does nothing when install() hasn't run.
        if (original != null) setLocationClient(original);
        original = null;
    }

    /** Puts {@code client} in place of LocationManager's own (its lazy value). */
    public static void setLocationClient(OkHttpClient client) throws Exception {
        // A static Kotlin lazy. Its value sits in the field _value, and once that is set, the lazy
        // returns it and never runs its initializer.
        Field lazyField = LocationManager.class.getDeclaredField("httpClientLazy");
        lazyField.setAccessible(true);
        Object lazy = lazyField.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, client);
    }

    /** Signs in as a user of company {@link #COMPANY_ID} with a token valid for an hour. */
    public static WeatherOpsAccount signIn() throws Exception {
        return signIn("Passw0rd!");
    }

    /** Signs in as above with the given password. */
    public static WeatherOpsAccount signIn(String password) throws Exception {
        JwtClaims claims = new JwtClaims();
        claims.setClaim("company_id", COMPANY_ID);
        claims.setClaim("contact_id", 11L);
        claims.setExpirationTimeMinutesInTheFuture(60);
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(claims.toJson());
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
        // 32 bytes, which is 256 bits: the length jose4j requires at least for HMAC_SHA256.
        jws.setKey(new HmacKey(new byte[32]));
        WeatherOpsAccount account = new WeatherOpsAccount("ops@example.com", password);
        account.setToken(jws.getCompactSerialization());
        // Sets the session directly; no /auth call is made.
        LoginManager.INSTANCE.setAccount(account);
        LoginManager.INSTANCE.setIsAuthenticated(true);
        return account;
    }

    /** Answers calls whose "METHOD url" contains {@code match} (the reply given last wins). */
    public TestServer reply(String match, int code, String contentType, String body) {
        // Replies are only appended. Because intercept searches from the end, a later reply for
        // the same match overrides an earlier one. A match of "" answers every call.
        replies.add(new Object[] {match, code, contentType, body});
        return this;
    }

    public TestServer reply(String match, String json) {
        return reply(match, 200, "application/json", json);
    }

    /** Lets time pass: the server answers the calls made, and the main thread runs what follows, until all is quiet. */
    public static void idle() {
        // The main thread runs first, since its work may be what enqueues the calls.
        shadowOf(Looper.getMainLooper()).idle();
        while (!current.pending.isEmpty()) {
            // First in, first out. A reply's callback may enqueue more calls, and the loop picks
            // them up; a callback that always makes a new call would keep this loop running.
            Runnable call = current.pending.remove(0);
            call.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The "METHOD url" of each request made so far that contains {@code match}. */
    public List<String> calls(String match) {
        List<String> found = new ArrayList<>();
        for (Request r : requests) {
            String line = r.method() + " " + r.url();
            if (line.contains(match)) found.add(line);
        }
        return found;
    }

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request request = chain.request();
        requests.add(request);
        // A call with no body still adds "", which keeps bodies aligned with requests.
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The call never proceeds, so reading the body here leaves nothing else waiting for
            // it.
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        bodies.add(body);
        String line = request.method() + " " + request.url();
        // A call with no matching reply gets this 404.
        Object[] reply = new Object[] {"", 404, "application/json", "{}"};
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (line.contains((String) replies.get(i)[0])) {
                reply = replies.get(i);
                break;
            }
        }
        // OkHttp's builder throws if request, protocol or message is missing. MediaType.get throws
        // on a malformed content type.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code((Integer) reply[1])
                .message("reply")
                .header("Content-Type", (String) reply[2])
                .body(ResponseBody.create((String) reply[3], MediaType.get((String) reply[2])))
                .build();
    }
}
