/*
 * Derives an NWS event type and an alert level from a custom alert's event type string.
 */
package com.valteno.android.weatherops.fragments.asset

import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import java.util.Locale

fun CustomAlert.isNWS(): Boolean {
    return nwsType != null
}

val CustomAlert.nwsType: String?
    get() {
        // The event type is lowercased, then kept only when it starts with "nws_". For example,
        // "NWS_TESTW" becomes "nws_testw", and a non-NWS type gives null.
        return eventType()?.lowercase(Locale.ROOT)?.takeIf {
            it.startsWith("nws_", ignoreCase = true)
        }
    }

val CustomAlert.alertLevel: Alert.EnumAlertLevel
    get() {
        // The level is chosen by the last letter: "nws_testw" gives WARNING. Non-NWS alerts and
        // unmatched endings give CLEAR.
        return (nwsType ?: return Alert.EnumAlertLevel.CLEAR).let {
            when {
                it.isEmpty() -> Alert.EnumAlertLevel.CLEAR
                it.endsWith("w") -> Alert.EnumAlertLevel.WARNING
                it.endsWith("a") -> Alert.EnumAlertLevel.WATCH
                it.endsWith("y") || it.endsWith("s") -> Alert.EnumAlertLevel.ADVISORY
                else -> Alert.EnumAlertLevel.CLEAR
            }
        }
    }
