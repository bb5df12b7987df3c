package com.soltanex.android.push

import com.google.gson.JsonObject
import java.io.IOException

/**
 * Completion of a push call: the parsed response, or the error that ended it.
 */
typealias FuncCallback = (JsonObject?, IOException?) -> Unit
