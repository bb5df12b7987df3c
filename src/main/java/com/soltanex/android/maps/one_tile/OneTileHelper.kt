/*
 * Stateless helpers for the tile code. They decode bytes into bitmaps, build clients with a read
 * timeout, fetch blocking HTTP bodies, parse and format UTC timestamps, join strings with commas
 * and allocate bitmaps. Decode, I/O and parse failures are reported as null instead of thrown.
 */
package com.soltanex.android.maps.one_tile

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

object OneTileHelper {
    fun decodeByteArray(inData: ByteArray, inOffset: Int, inLength: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inTargetDensity = 1
            bitmap = BitmapFactory.decodeByteArray(inData, inOffset, inLength, options)
            // Density 0 marks the bitmap as having no density, so a canvas does not rescale it for
            // the screen when drawing.
            bitmap?.density = 0
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return bitmap
    }

    fun setTimeout(inClient: OkHttpClient, inTimeoutMillis: Long): OkHttpClient {
        // Builds a new client from the given one's settings; the passed client is left unchanged.
        return inClient.newBuilder()
            .readTimeout(inTimeoutMillis, TimeUnit.MILLISECONDS)
            .build()
    }

    fun requestSynchronous(inClient: OkHttpClient, inRequest: Request): ByteArray? {
        var response: Response? = null
        var result: ByteArray? = null

        try {
            response = inClient.newCall(inRequest).execute()
            // The body is read fully into memory; a missing body gives null.
            result = response?.body?.bytes()
        } catch (e: IOException) {
            // ignore and return null
        } finally {
            // Closing in finally releases the body on both the success and the failure path.
            response?.body?.close()
        }

        return result
    }

    internal fun dateFromTimestamp(timestampUTC: String): Calendar?{
        var date: Calendar? = null
        try {
            val utcDateFormat = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US)
            utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // The returned Date is ignored; after parsing, the formatter's own calendar holds the
            // parsed instant, and it is fresh on each call.
            utcDateFormat.parse(timestampUTC)
            date = utcDateFormat.calendar
        } catch (e: ParseException) {
            date = null
        }
        return date
    }

    /**
     * Formats the calendar's instant in UTC regardless of the calendar's own time zone.
     */
    fun getUTCTime(inDate: Calendar, inFormat: String): String {
        val dateFormat = SimpleDateFormat(inFormat, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(inDate.time)
    }

    fun getDateFromUTCString(inUTCString: String, inFormat: String): Calendar? {
        var date: Calendar?
        try {
            val utcDateFormat = SimpleDateFormat(inFormat, Locale.US)
            utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            utcDateFormat.parse(inUTCString)
            date = utcDateFormat.calendar
        } catch (e: ParseException) {
            e.printStackTrace()
            date = null
        }

        return date
    }

    fun timestampFromDate(date: Calendar): String {
        val fmt = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        return fmt.format(date.time)
    }

    /**
     * For example, [a, b, c] gives "a,b,c", and an empty list gives an empty string.
     */
    fun arrayListToCommaDelimitedString(inList: ArrayList<String>): String {
        val sb = StringBuilder()
        val iter = inList.iterator()

        while (iter.hasNext()) {
            sb.append(iter.next())
            if (iter.hasNext()) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Creates a bitmap from the given width and height.  If the first attempt throws,
     * the bitmap is attempted to be created again.  If the second attempt also throws,
     * null is returned.  In this case, the bitmap was unable to be handled.
     */
    fun createBitmap(inPixelWidth: Int, inPixelHeight: Int, inConfig: Bitmap.Config): Bitmap? {

        try {
            Bitmap.createBitmap(inPixelWidth, inPixelHeight, inConfig)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Null is returned when this allocation throws, for example when memory runs out.
        var bitmap: Bitmap? = null

        try {
            bitmap = Bitmap.createBitmap(inPixelWidth, inPixelHeight, inConfig)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Second precision with a literal Z suffix, parsed and produced in UTC by dateFromTimestamp
     * and timestampFromDate.
     */
    const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * Used by the cache purge to compute its three-minute staleness limit.
     */
    const val MILLIS_PER_MINUTE = 60000

}
