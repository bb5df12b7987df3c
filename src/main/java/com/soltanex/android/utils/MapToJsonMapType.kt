/*
 * Gives Gson HashMap<String, Any> as the declared type when it writes a map to JSON.
 */
package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

class MapToJsonMapType : TypeToken<HashMap<String, Any>>()
