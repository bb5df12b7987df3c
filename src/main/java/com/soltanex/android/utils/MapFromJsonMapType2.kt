package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

/**
 * Captures the same type as MapFromJsonMapType1, used by the String overload.
 */
class MapFromJsonMapType2 : TypeToken<HashMap<String, Any>>()
