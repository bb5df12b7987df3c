/*
 * Gives Gson the Hashtable<String, Any> type so it reads a JSON object into that table.
 */
package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken
import java.util.Hashtable

class HashtableFromJsonMapType : TypeToken<Hashtable<String, Any>>()
