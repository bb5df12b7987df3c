/*
 * Runnable that reports a closed event source to the handler's b field, passing along whether the
 * close was explicit.
 */
package eventsource;

import com.tylerjroach.eventsource.impl.AsyncEventSourceHandler;

public final class ClosedNotifier implements Runnable {
    public final AsyncEventSourceHandler handler;
    public final boolean explicit;

    public ClosedNotifier(AsyncEventSourceHandler handler, boolean explicit) {
        this.handler = handler;
        this.explicit = explicit;
    }

    @Override
    public final void run() {
        // Any exception thrown by onClosed goes to the handler's onError instead of escaping run.
        try {
            handler.b.onClosed(this.explicit);
        } catch (final Exception e) {
            handler.onError(e);
        }
    }
}
