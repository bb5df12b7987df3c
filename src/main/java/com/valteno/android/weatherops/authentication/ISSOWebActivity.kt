/*
 * Callback contract for being told that an SSO web activity has finished.
 */
package com.valteno.android.weatherops.authentication

interface ISSOWebActivity {
    fun webActivityDidFinish(activity: SSOWebActivity)
}
