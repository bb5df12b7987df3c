// Stand-in for the Play licensing library (com.google.android.vending.licensing), which the
// registry does not serve. It holds only what com/soltanex/android/application/licensing calls.
package com.google.android.vending.licensing;

/**
 * Takes the salt, package name and device id the caller passes in. The stand-in's policy stores
 * nothing on the device, so there is nothing to encrypt with them.
 */
public class AESObfuscator implements Obfuscator {
    /**
     * Ignores all three arguments; the library derives its AES key from them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
