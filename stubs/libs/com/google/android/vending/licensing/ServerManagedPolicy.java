// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
package com.google.android.vending.licensing;

import android.content.Context;

/** The policy the caller hands to LicenseChecker; the stand-in's server answer needs no state. */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
