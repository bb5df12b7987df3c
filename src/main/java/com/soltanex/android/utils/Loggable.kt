/*
 * Lets implementers write debug lines, tagged when loggingTag is set, whenever logging is
 * non-null.
 */
package com.soltanex.android.utils

import android.util.Log

interface Loggable {

    val loggingTag: String? get() = null

    val logging: Boolean?

    fun log(logString: String) {
        logging ?: return
        if (loggingTag != null) Log.d("DTNLog-$loggingTag", logString) else Log.d("DTNLog", logString)
    }
}
