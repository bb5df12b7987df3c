// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
// Its licence server always refuses: every check ends in LicenseCheckerCallback.dontAllow.
package com.google.android.vending.licensing;

/** Decides from the server's answer whether the app may run; here only the refusal code. */
public interface Policy {
    int NOT_LICENSED = 0x0231;
}
