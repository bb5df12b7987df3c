package com.soltanex.android.media.graphics.utils

import android.content.Context

import java.io.BufferedReader
import java.io.InputStreamReader

object RawResourceReader {

    /**
     * reads the whole text of a raw resource.
     * @param context context used to open the resource, null gives null
     * @param resourceId id of the raw resource
     * @return the text of the resource
     */
    fun readTextFileFromRawResource(context: Context?, resourceId: Int): String? {
        if (context == null) {
            return null
        }

        val inputStream = context.resources.openRawResource(resourceId)
        val reader = InputStreamReader(inputStream)

        // use closes the buffered reader, which closes the wrapped stream; InputStreamReader here
        // decodes with the platform default charset.
        return BufferedReader(reader).use { bufferedReader -> bufferedReader.readText() }
    }
}
