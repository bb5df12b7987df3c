package com.valteno.android.weatherops.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import com.soltanex.android.core.events.EventBusHelper;
import com.valteno.android.weatherops.managers.TestServer;
import com.soltanex.android.core.prefs.Prefs;
import com.soltanex.android.push.PushManager;
import com.soltanex.android.push.PushPreferences;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * Stands in for the servers of the session jobs: the app's own OkHttp clients (LocationManager's,
 * which the account, SSO and reset calls use, and the push API's) get this interceptor, which
 * answers each call on the calling thread, so OkHttp hands the reply to the app's own UrlCallback.
 * A call with no reply given gets a 404. Also clears what an earlier test of the same process left
 * (the app's objects outlive a test).
 */
public final class SessionServer implements Interceptor {
    /**
     * calls and bodies are parallel: index i of each belongs to the same request. body() relies on
     * this.
     */
    public final List<String> calls = new ArrayList<>();
    public final List<String> bodies = new ArrayList<>();
    /**
     * Insertion order decides which reply wins. Putting an existing key again keeps its first
     * position: after reply("a"), reply("b"), reply("a"), "b" still wins where both match.
     */
    private final Map<String, Object[]> replies = new LinkedHashMap<>();

    public static SessionServer install() throws Exception {
        // Robolectric grants no permissions by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // nobody signed in, nothing migrated-over left, no sticky request of an earlier test
        LoginManager.INSTANCE.setAccount(null);
        LoginManager.INSTANCE.setIsAuthenticated(false);
        for (String key : new String[] {"WHT_LOGIN_USER", "WHT_LOGIN_CREDENTIAL", "jwt", "savedLocations"}) {
            Prefs.INSTANCE.removeKey(key);
        }
        // Marked finished so launch routing does not send the test to the migration.
        Prefs.INSTANCE.setBooleanForKey(true, "Migration.isMigrationFinished");
        Prefs.INSTANCE.synchronize();
        // A sticky event of an earlier test would be delivered to this test's new subscribers.
        EventBusHelper.INSTANCE.getEventBus().removeAllStickyEvents();
        // the device is on the current push API: a sign-in's push start-up has no migration to wait for
        PushPreferences.INSTANCE.setStringForKey("3", "WDT_PUSH_API_VERSION");
        PushPreferences.INSTANCE.synchronize();

        SessionServer server = new SessionServer();
        // Runs each call on the enqueuing thread, so an enqueued call has finished by the time
        // enqueue returns. The shutdown methods do nothing.
        Dispatcher inline = new Dispatcher(new AbstractExecutorService() {
            public void execute(Runnable command) { command.run(); }
            public void shutdown() {}
            public List<Runnable> shutdownNow() { return new ArrayList<>(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        });
        // Added as an application interceptor that never calls chain.proceed, so no request leaves
        // the process.
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(inline).addInterceptor(server).build();
        // Both clients are replaced. A call through any other client is not seen by this server.
        TestServer.setLocationClient(client);
        PushManager.INSTANCE.getMPushApi$weatherops().setHttpClient$weatherops(client);
        return server;
    }

    /** A signed token such as the auth server hands out, with the claims the app reads. */
    public static String jwt(String username, long contactId, long companyId) throws Exception {
        JwtClaims claims = new JwtClaims();
        claims.setClaim("username", username);
        claims.setClaim("id", contactId);
        claims.setClaim("company_id", companyId);
        // Expires an hour ahead, so the token is still valid for the whole test.
        claims.setExpirationTimeMinutesInTheFuture(60);
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(claims.toJson());
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
        jws.setKey(new HmacKey(new byte[32]));
        return jws.getCompactSerialization();
    }

    /** Answers calls whose "METHOD url" contains {@code match}; a later reply overrides an earlier one. */
    public SessionServer reply(String match, int code, String json) {
        // Stored as {code, json}. intercept casts them back to Integer and String.
        replies.put(match, new Object[] {code, json});
        return this;
    }

    /** Runs what the replies and the app posted to the main thread. */
    public static void idle() {
        // Runs only what is already due on the main looper, including the callbacks the inline
        // calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body of the first call whose "METHOD url" contains {@code match}. */
    public String body(String match) {
        // Returns null when no call matched.
        for (int i = 0; i < calls.size(); i++) if (calls.get(i).contains(match)) return bodies.get(i);
        return null;
    }

    /** The next screen of the app that {@code activity} started, passing over the system's (permission prompts). */
    public static String nextScreen(android.app.Activity activity) {
        android.content.Intent next;
        // Each pass pops an intent, so skipped intents are gone after this call.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next.getComponent().getClassName();
        }
        return null;
    }

    /** Like {@link #nextScreen}, the intent itself. */
    public static android.content.Intent nextScreenIntent(android.app.Activity activity) {
        android.content.Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    public String find(String match) {
        // Returns the whole first matching "METHOD url" line, or null when none matched.
        for (String c : calls) if (c.contains(match)) return c;
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String line = request.method() + " " + request.url();
        calls.add(line);
        // Body-less requests record "" so that bodies stays aligned with calls.
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        bodies.add(body);
        // A call that no key matches gets a 404 with "{}".
        Object[] reply = new Object[] {404, "{}"};
        // Every entry is checked, and the last match in map order wins.
        for (Map.Entry<String, Object[]> e : replies.entrySet()) {
            if (line.contains(e.getKey())) {
                reply = e.getValue();
            }
        }
        // OkHttp's builder needs a request, a protocol, a code and a message; build() throws
        // without them.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code((Integer) reply[0])
                .message("reply")
                .body(ResponseBody.create((String) reply[1], MediaType.get("application/json")))
                .build();
    }
}
