package com.soltanex.android.maps.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object SwarmHelper {
    const val MILLIS_PER_MINUTE = 1000 * 60

    const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * Joins the supplied strings into a single comma-delimited string.
     * @param inList List of strings to join.
     * @return The comma-delimited string.
     */
    fun arrayListToCommaDelimitedString(
        inList: ArrayList<String>
    ): String {
        // Comma goes only between items: ["a","b"] gives "a,b" and an empty list gives "".
        return StringBuilder().let { builder ->
            val iterator = inList.iterator()
            while (iterator.hasNext()) {
                builder.append(iterator.next())
                if (iterator.hasNext()) {
                    builder.append(",")
                }
            }
            builder.toString()
        }
    }

    /**
     * Creates a bitmap object with the specified width, height, and config.
     * @param inPixelWidth Width of the bitmap.
     * @param inPixelHeight Height of the bitmap.
     * @param inConfig Bitmap configuration.
     * @return The bitmap object instantiated with the specified parameters.
     */
    fun createBitmap(
        inPixelWidth: Int,
        inPixelHeight: Int,
        inConfig: Bitmap.Config
    ): Bitmap? {
        // Returns null instead of throwing when the size is invalid or memory is exhausted.
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(inPixelWidth, inPixelHeight, inConfig)
        } catch (e: IllegalArgumentException) {
            // No-op.
        } catch (e: OutOfMemoryError) {
            // No-op.
        }

        // Invoke the GC if the returned bitmap is null.
        if (bitmap == null) {
            // Only a hint to the runtime after a failed allocation; collection is not guaranteed.
            Runtime.getRuntime().gc()
        }
        return bitmap
    }

    /**
     * Converts a timestamp to an equivalent date/time value
     * @param timestampUTC Timestamp, which must be entered in the format "yyyy-MM-dd'T'HH:mm:ss"
     * @return Calendar object set to the date/time.
     */
    internal fun dateFromTimestamp(timestampUTC: String): Calendar? {
        val dateFormat = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            // The parsed Date is discarded; parse sets the formatter's internal calendar, which is
            // returned below.
            dateFormat.parse(timestampUTC)
        } catch (ex: ParseException) {
            // No-op.
            return null
        }
        // This is the formatter's own Calendar instance rather than a separate copy, so it should
        // not be shared across parses.
        return dateFormat.calendar
    }

    /**
     * Returns a bitmap decoded from the supplied byte array.
     * @param inData Byte array to be decoded.
     * @param inOffset Offset into data from which the decoder should begin parsing.
     * @param inLength The number of bytes, beginning at offset, to parse.
     * @return Decoded bitmap.
     */
    fun decodeByteArray(
        inData: ByteArray,
        inOffset: Int,
        inLength: Int
    ): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options: BitmapFactory.Options = BitmapFactory.Options()
            // These options are deprecated and ignored on newer Android releases; the 16 KiB temp
            // buffer is reused by the decoder.
            options.inPurgeable = true
            options.inInputShareable = true
            options.inTempStorage = ByteArray(16 * 1024)
            // Returns null for undecodable data as well as on the caught errors.
            bitmap = BitmapFactory.decodeByteArray(inData, inOffset, inLength, options)
        } catch (e: IllegalArgumentException) {
            // No-op.
        } catch (e: OutOfMemoryError) {
            // No-op.
        }

        // Invoke the GC if the returned bitmap is null.
        if (bitmap == null) {
            Runtime.getRuntime().gc()
        }
        return bitmap
    }

    /**
     * Returns a date calendar object from the specified UTC string and format.
     * @param inUTCString The UTC string to be used for initializing the calendar.
     * @param inFormat The string's format.
     * @return A calendar object.
     */
    fun getDateFromUTCString(
        inUTCString: String, inFormat: String
    ): Calendar? {
        val dateFormat = SimpleDateFormat(inFormat, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            // Lenient parsing is the default, so out-of-range fields roll over instead of failing.
            dateFormat.parse(inUTCString)
        } catch (ex: ParseException) {
            // No-op.
            return null
        }
        return dateFormat.calendar
    }

    /**
     * Returns a UTC string for the specified calendar object.
     * @param inDate Calendar object.
     * @param inFormat Format to use for the returned string.
     * @return A string representation of a UTC timestamp.
     */
    fun getUTCTime(
        inDate: Calendar, inFormat: String
    ): String {
        val dateFormat = SimpleDateFormat(inFormat, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(inDate.time)
    }

    /**
     * Executes the request synchronously and returns the response body.
     *
     * @param inClient The HTTP client used to execute the request.
     * @param inRequest A `Request` object.
     * @return The bytes of the response body, or null if the request failed.
     */
    fun requestSynchronous(inClient: OkHttpClient, inRequest: Request) : ByteArray? {
        var data: ByteArray? = null
        var response: Response? = null

        try {
            response = inClient.newCall(inRequest).execute()

            // The body is read regardless of status code, so an error page's bytes are returned as
            // data.
            data = response.body?.bytes()
        } catch (e: IOException) {
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            response?.body?.close()
        }

        return data
    }

    /**
     * Returns a copy of the supplied HTTP client with a different read timeout.
     * @param inClient The HTTP client from which to create the new HTTP client.
     * @param inTimeoutMillis Number of milliseconds to wait for a response to be received before a call is considered timed out.
     * @return A copy of the HTTP client with the specified timeout value.
     */
    fun setTimeout(
        inClient: OkHttpClient,
        inTimeoutMillis: Long
    ): OkHttpClient {
        // newBuilder shares the connection pool and dispatcher with the original client.
        return inClient.newBuilder()
            .readTimeout(inTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Converts a date/time value to a timestamp.
     * @param date Calendar object set to the date/time.
     * @return Timestamp, which is entered in the format "yyyy-MM-dd'T'HH:mm:ss".
     */
    fun timestampFromDate(date: Calendar): String {
        val dateFormat = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(date.time)
    }
}
