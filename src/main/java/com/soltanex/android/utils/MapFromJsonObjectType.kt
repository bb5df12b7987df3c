/*
 * Gives Gson the HashMap<String, Any> type so it reads a JSON object into that map.
 */
package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

class MapFromJsonObjectType : TypeToken<HashMap<String, Any>>()
