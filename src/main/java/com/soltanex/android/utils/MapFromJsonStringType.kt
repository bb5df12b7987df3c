package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

/**
 * Captures the same type as MapFromJsonObjectType, used by the String overload.
 */
class MapFromJsonStringType : TypeToken<HashMap<String, Any>>()
