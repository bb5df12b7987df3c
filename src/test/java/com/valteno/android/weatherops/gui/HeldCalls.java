package com.valteno.android.weatherops.gui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

/**
 * Holds the calls the app enqueues on an OkHttp client instead of sending them (there is no network
 * here), so a test can read each request and hand its reply to the app's own callback, as the
 * network layer would.
 */
public final class HeldCalls extends AbstractExecutorService {
    /**
     * Copy-on-write lets drop() remove entries while iterating. It also lets the dispatcher add
     * calls from another thread.
     */
    private final List<RealCall.AsyncCall> held = new CopyOnWriteArrayList<>();
    private final Dispatcher dispatcher;
    private final ExecutorService previous;

    private HeldCalls(Dispatcher dispatcher, ExecutorService previous) {
        this.dispatcher = dispatcher;
        this.previous = previous;
    }

    public static HeldCalls on(OkHttpClient client) {
        try {
            // Swaps the dispatcher's private executor for this holder, so every enqueued call
            // lands in execute(). The old value, which may be null, is kept so release() can
            // restore it.
            Field executor = Dispatcher.class.getDeclaredField("executorServiceOrNull");
            executor.setAccessible(true);
            HeldCalls calls = new HeldCalls(client.dispatcher(), (ExecutorService) executor.get(client.dispatcher()));
            executor.set(client.dispatcher(), calls);
            // held calls never end, so none may wait behind them for a free slot
            client.dispatcher().setMaxRequests(Integer.MAX_VALUE);
            client.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
            return calls;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The requests waiting for a reply, oldest first. */
    public List<Request> requests() {
        List<Request> requests = new ArrayList<>();
        // Insertion order, so the oldest call comes first.
        for (RealCall.AsyncCall call : held) {
            requests.add(call.getRequest());
        }
        return requests;
    }

    /** The held request whose URL contains the text, or null. */
    public Request find(String urlPart) {
        RealCall.AsyncCall call = held(urlPart);
        return call == null ? null : call.getRequest();
    }

    /** Replies to the held request whose URL contains the text, then runs what the reply posted. */
    public Request reply(String urlPart, int code, String contentType, String body) {
        // The call is removed before its callback runs. Calls the callback enqueues are then held
        // on their own and can be matched next.
        RealCall.AsyncCall call = take(urlPart);
        Response response = new Response.Builder()
                .request(call.getRequest())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(code < 300 ? "OK" : "Error")
                .header("Content-Type", contentType)
                .body(ResponseBody.create(body, MediaType.get(contentType)))
                .build();
        try {
            // Runs the app's callback on the test thread, in place of the network thread.
            callback(call).onResponse(call.getCall(), response);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Tells the dispatcher the call ended, so its running count drops. Then idles the main
        // looper so anything the callback posted runs before the test checks the screen.
        return finish(call);
    }

    /** Fails the held request whose URL contains the text, as an unreachable host does. */
    public Request fail(String urlPart) {
        RealCall.AsyncCall call = take(urlPart);
        callback(call).onFailure(call.getCall(), new IOException("unreachable"));
        return finish(call);
    }

    /** Drops every held call unanswered, as a server that never replies. */
    public void drop() {
        // Iterates over a snapshot, so removing during the loop is allowed.
        for (RealCall.AsyncCall call : held) {
            held.remove(call);
            dispatcher.finished$okhttp(call);
        }
    }

    /** Drops every held call and gives the client its executor back. */
    public void release() {
        drop();
        try {
            Field executor = Dispatcher.class.getDeclaredField("executorServiceOrNull");
            executor.setAccessible(true);
            executor.set(dispatcher, previous);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The part is a piece of the URL, optionally after the method: "GET devices/7/types". */
    private RealCall.AsyncCall held(String urlPart) {
        // A leading uppercase word and a space is read as the method. "GET devices/7/types" gives
        // method GET and part "devices/7/types".
        String method = urlPart.matches("[A-Z]+ .*") ? urlPart.substring(0, urlPart.indexOf(' ')) : null;
        String part = method == null ? urlPart : urlPart.substring(method.length() + 1);
        // Returns the first match in held order, which is the oldest matching call.
        for (RealCall.AsyncCall call : held) {
            if (call.getRequest().url().toString().contains(part)
                    && (method == null || method.equals(call.getRequest().method()))) {
                return call;
            }
        }
        return null;
    }

    private RealCall.AsyncCall take(String urlPart) {
        RealCall.AsyncCall call = held(urlPart);
        if (call == null) {
            // Lists the held requests so a failing test shows what the app actually sent.
            throw new AssertionError("no request for " + urlPart + " among " + requests());
        }
        held.remove(call);
        return call;
    }

    private Request finish(RealCall.AsyncCall call) {
        dispatcher.finished$okhttp(call);
        shadowOf(Looper.getMainLooper()).idle();
        return call.getRequest();
    }

    private static Callback callback(RealCall.AsyncCall call) {
        try {
            // AsyncCall keeps the app's callback in a private field, so it is read reflectively.
            Field field = RealCall.AsyncCall.class.getDeclaredField("responseCallback");
            field.setAccessible(true);
            return (Callback) field.get(call);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void execute(Runnable command) {
        // Every command the dispatcher submits here is an AsyncCall. It is held rather than run.
        held.add((RealCall.AsyncCall) command);
    }

    /**
     * Shutdown does nothing, and awaitTermination returns true, so closing the client never waits
     * on held calls.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return new ArrayList<>();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return true;
    }
}
