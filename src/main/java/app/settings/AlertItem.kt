/*
 * Holds an alert's display text and its abbreviation, upper-cased using the default locale.
 */
package app.settings

import java.util.Locale

class AlertItem(mAlertDesc: String, inAlertAbbrev: String) {
    val alertDescription: String = mAlertDesc
    val alertAbbrev:String = inAlertAbbrev.uppercase(Locale.getDefault())
    override fun toString():String {
        return alertDescription
    }
}
