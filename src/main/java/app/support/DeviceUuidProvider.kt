/*
 * Returns the value stored under deviceUUID in the default shared preferences, saving a new random
 * UUID on the first call. With no app context nothing is saved, so each such call returns a
 * different UUID.
 */
package app.support

import androidx.preference.PreferenceManager
import com.soltanex.android.utils.helpers.ResourceHelper
import java.util.UUID

/** Provides a stable per-install device UUID from shared preferences. */
object DeviceUuidProvider : () -> String {

    override fun invoke(): String {
        // Generated on every call but kept only when nothing is stored yet.
        var uuid = UUID.randomUUID().toString()
        val appContext = ResourceHelper.appContext()
        appContext?.let { context ->
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val uuidPrefs = preferences.edit()
            val uuidSetting = preferences.getString("deviceUUID", null)
            if (uuidSetting != null) uuid = uuidSetting
            if (uuidSetting == null) {
                uuidPrefs.putString("deviceUUID", uuid)
                uuidPrefs.apply()
            }
        }
        return uuid
    }
}
