// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
package com.google.android.vending.licensing;

/** Receives the result of LicenseChecker.checkAccess. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
