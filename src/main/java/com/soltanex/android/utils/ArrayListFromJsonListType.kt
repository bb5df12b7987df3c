/*
 * Subclassing TypeToken keeps ArrayList<String> at runtime, so Gson parses JSON string arrays into
 * it.
 */
package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

class ArrayListFromJsonListType : TypeToken<ArrayList<String>>()
