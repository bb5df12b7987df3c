/*
 * Wraps the app's default SharedPreferences and one shared Editor that is created lazily. The
 * setters and removeKey only stage changes in that editor, and nothing is written until
 * synchronize calls apply. Getters read the preferences directly, so a staged value is not
 * returned before synchronize. initialize can supply the context up front; otherwise the first
 * access uses ResourceHelper.appContext().
 */
package com.soltanex.android.push

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonObject

object PushPreferences {

    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    private fun getSharedPreferences(): SharedPreferences {
        if (sharedPreferences == null) {
            // If no context was given through initialize and appContext() returns null, this
            // throws IllegalStateException.
            sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(ResourceHelper.appContext() ?: throw IllegalStateException())
        }
        return requireNotNull(sharedPreferences)
    }

    private fun getEditor(): SharedPreferences.Editor {
        if (editor == null) {
            // The same editor is reused, so puts and removes from several calls build up until the
            // next apply.
            editor = getSharedPreferences().edit()
        }
        return requireNotNull(editor)
    }

    fun booleanForKey(inKey: String): Boolean {
        return getSharedPreferences().getBoolean(inKey, false)
    }

    fun contains(inKey: String): Boolean {
        return getSharedPreferences().contains(inKey)
    }

    @SuppressLint("CommitPrefEdits")
    fun initialize(inAppContext: Context) {
        // Once preferences exist, a later call does nothing, even when given a different context.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(inAppContext)
            editor = sharedPreferences?.edit()
        }
    }

    fun integerForKey(inKey: String): Int {
        return getSharedPreferences().getInt(inKey, 0)
    }

    fun jsonMapForKey(inKey: String): JsonObject {
        return stringForKey(inKey).toJsonObjectValue()
    }

    fun removeKey(inKey: String) {
        getEditor().remove(inKey)
    }

    fun setBooleanForKey(inBool: Boolean, inKey: String) {
        getEditor().putBoolean(inKey, inBool)
    }

    fun setStringForKey(inString: String, inKey: String) {
        getEditor().putString(inKey, inString)
    }

    fun stringForKey(inKey: String): String? {
        return getSharedPreferences().getString(inKey, null)
    }

    fun stringForKeyWithDefault(inKey: String, inDefault: String): String {
        // getString is declared nullable, so the elvis keeps this return type non-null.
        return getSharedPreferences().getString(inKey, inDefault) ?: inDefault
    }

    fun synchronize() {
        // apply updates the in-memory values at once and writes to disk in the background. The
        // editor stays cached for later edits.
        getEditor().apply()
    }
}
