// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
package com.google.android.vending.licensing;

/** Hides the values a policy stores on the device. */
public interface Obfuscator {
}
