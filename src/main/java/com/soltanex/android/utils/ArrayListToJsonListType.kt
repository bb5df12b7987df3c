/*
 * Gives Gson the List<String> type to use when writing a string list as JSON.
 */
package com.soltanex.android.utils

import com.google.gson.reflect.TypeToken

class ArrayListToJsonListType : TypeToken<List<String>>()
