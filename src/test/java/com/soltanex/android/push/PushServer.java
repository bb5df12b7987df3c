/*
 * Replaces PushApi's OkHttp client so that an interceptor answers every request and no network is
 * used. The interceptor records each request and its body. The dispatcher runs calls on a direct
 * executor, so each call finishes on the calling thread before enqueue returns. Tests set replies
 * by path suffix and one-off 503 failures with reply and failOnce, then read back what was sent
 * with count, indexOf and typesSent.
 */
package com.soltanex.android.push;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Stands in for the push server behind PushApi's own client: records each request and answers with the reply
 * set for the end of its path ("{}" otherwise). PushApi's UrlCallbacks then handle the reply as they would a
 * server's.
 */
public final class PushServer {
    /**
     * A request and its body are appended together, so an index from indexOf also selects that
     * request's body in bodies, as tileSent and typesSent rely on.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * The interceptor keeps the last matching entry in insertion order, so a suffix added later
     * wins over an earlier one that also matches.
     */
    private final Map<String, String> replies = new LinkedHashMap<>();
    /**
     * Keys are "METHOD /lastSegment"; each is removed on its first match, so it fails exactly one
     * request.
     */
    private final Set<String> failOnce = Collections.synchronizedSet(new HashSet<>());

    /** Puts this server behind the app's PushApi. */
    public static PushServer install() {
        PushServer server = new PushServer();
        PushManager.mPushApi.httpClient = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(MoreExecutors.newDirectExecutorService()))
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Buffer buffer = new Buffer();
                    // The body is copied into a buffer so it can be stored as text; a request
                    // without one stores an empty string.
                    if (request.body() != null) request.body().writeTo(buffer);
                    String reply = "{}";
                    // Every entry is checked: with replies for "devices" and then
                    // "/devices/dev-1", a request to /devices/dev-1 gets the second.
                    for (Map.Entry<String, String> entry : server.replies.entrySet()) {
                        if (request.url().encodedPath().endsWith(entry.getKey())) reply = entry.getValue();
                    }
                    server.bodies.add(buffer.readUtf8());
                    server.requests.add(request);
                    // The greedy pattern cuts the path to its last segment, so /v1/devices/dev-1
                    // is looked up as "PUT /dev-1"; a failed request still gets the reply body,
                    // with status 503.
                    boolean fail = server.failOnce.remove(request.method() + " " + request.url().encodedPath().replaceAll(".*/", "/"));
                    return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(fail ? 503 : 200).message(fail ? "Unavailable" : "OK")
                            .body(ResponseBody.create(reply, MediaType.get("application/json"))).build();
                })
                .build();
        return server;
    }

    public PushServer reply(String pathEnd, String json) {
        replies.put(pathEnd, json);
        return this;
    }

    /** The next request of this method to a path ending in this last segment (e.g. "/devices") fails. */
    public PushServer failOnce(String method, String lastSegment) {
        failOnce.add(method + " " + lastSegment);
        return this;
    }

    public int count(String method, String pathEnd) {
        int n = 0;
        // Iterating a synchronized list needs its lock, since the interceptor may be appending at
        // the same time.
        synchronized (requests) {
            for (Request r : requests) {
                if (r.method().equals(method) && r.url().encodedPath().endsWith(pathEnd)) n++;
            }
        }
        return n;
    }

    public int indexOf(String method, String pathEnd) {
        synchronized (requests) {
            // Scans from the end so the most recent match is returned; -1 when none matches.
            for (int i = requests.size() - 1; i >= 0; i--) {
                Request r = requests.get(i);
                if (r.method().equals(method) && r.url().encodedPath().endsWith(pathEnd)) return i;
            }
        }
        return -1;
    }

    public Set<String> typesSent(int index) {
        // Expects the body at that index to be a JSON object with an eventTypes array of strings;
        // duplicate types collapse into one entry in the set.
        JsonArray types = JsonParser.parseString(bodies.get(index)).getAsJsonObject().getAsJsonArray("eventTypes");
        Set<String> set = new HashSet<>();
        types.forEach(t -> set.add(t.getAsString()));
        return set;
    }
}
