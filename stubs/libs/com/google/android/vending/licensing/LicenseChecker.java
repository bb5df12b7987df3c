// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
// Its licence server always refuses: every check ends in LicenseCheckerCallback.dontAllow.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the licence server whether this app may run. The stand-in has no server to ask: every
 * check is answered NOT_LICENSED, delivered on the main thread like a server reply.
 */
public class LicenseChecker {
    /**
     * Replies come on the main thread here; the library calls back on its own background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        final Runnable reply = new Runnable() {
            @Override
            public void run() {
                synchronized (LicenseChecker.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        };
        pending = reply;
        handler.post(reply);
    }

    /** Drops a reply that has not been delivered yet. */
    public synchronized void onDestroy() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
