package com.soltanex.android.utils.helpers

import android.app.Activity
import android.os.Debug
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import android.util.Log
import app.support.LogcatReadTask
import com.soltanex.android.utils.DebugHelper.LogLevel
import com.soltanex.android.utils.DebugHelper.LogLevel.DEBUG
import com.soltanex.android.utils.DebugHelper.LogLevel.ERROR
import com.soltanex.android.utils.DebugHelper.LogLevel.INFO
import com.soltanex.android.utils.DebugHelper.LogLevel.VERBOSE
import com.soltanex.android.utils.DebugHelper.LogLevel.WARN
import com.soltanex.android.utils.BuildInfo
import com.soltanex.android.utils.extensions.writeString
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Prefix of every Logcat tag, where a caller tag "Net" becomes "AppLog-Net".
 */
private const val LoggingTag = "AppLog"

/**
 * A collection of helpful Debug methods
 */
object DebugHelper  {
    /**
     * messageCounter numbers Logcat lines and lineCounter numbers file lines, and neither is ever
     * reset.
     */
    private var messageCounter = 0
    private var lineCounter = 0
    /**
     * Zero until startProfiling or updateProfileClock runs, so an earlier interval logs the whole
     * epoch time.
     */
    private var profileStartTime: Long = 0
    private var logFile: File? = null

    /**
     * A simple passthrough to Log.d on Debug builds
     *
     * @param  inString  logging message
     */
    fun log(inString: String) {
        logWithLevel(DEBUG, null, inString)
    }

    /**
     * A simple passthrough to Log.e on Debug builds
     *
     * @param  inString  logging message
     */
    fun logError(inString: String) {
        logWithLevel(ERROR, null, inString)
    }

    /**
     * A simple passthrough to Log.i on Debug builds
     *
     * @param  inString  logging message
     */
    fun logInfo(inString: String) {
        logWithLevel(INFO, null, inString)
    }

    /**
     * Log a profiler interval given a description of the interval
     *
     * @param  inMetric  description of metric being profiled
     */
    fun logProfileInterval(inMetric: String) {
        // Uses the default locale, unlike the other formats here; a start at 1000 and a call at
        // 1250 logs "Load: 250ms".
        val profileString = String.format(
            "%s: %dms", inMetric, System.currentTimeMillis() - profileStartTime)
        log(profileString)
    }

    /**
     * Log a message in the form of:
     *
     *  lineCounter.) inVal
     *
     * @param  inVal  value being logged
     */
    fun logToFile(inVal: String) {
        // Pre-increment makes the first file line "1.) text" followed by the line separator.
        val message = String.format(
            Locale.US, "%d%s%s%s", ++lineCounter, ".) ", inVal, StringHelper.LINE_SEPARATOR)
        // appendToLogFile also echoes the message to Logcat.
        appendToLogFile(message)
    }

    /**
     * A simple passthrough to Log.v on Debug builds
     *
     * @param  inString  logging message
     */
    fun logVerbose(inString: String) {
        logWithLevel(VERBOSE, null, inString)
    }

    /**
     * A simple passthrough to Log.w on Debug builds
     *
     * @param  inString  logging message
     */
    fun logWarn(inString: String) {
        logWithLevel(WARN, null, inString)
    }

    /**
     * A simple passthrough to Log.d on Debug builds
     *
     * @param  inTag     logging tag
     * @param  inString  logging message
     */
    fun log(inTag: String, inString: String) {
        logWithLevel(DEBUG, inTag, inString)
    }

    /**
     * A simple passthrough to Log.e on Debug builds
     *
     * @param  inId      logging ID
     * @param  inString  logging message
     */
    fun logError(inId: String, inString: String) {
        logWithLevel(ERROR, inId, inString)
    }

    /**
     * A simple passthrough to Log.i on Debug builds
     *
     * @param  inId      logging ID
     * @param  inString  logging message
     */
    fun logInfo(inId: String, inString: String) {
        logWithLevel(INFO, inId, inString)
    }

    /**
     * A simple passthrough to Log.v on Debug builds
     *
     * @param  inId      logging ID
     * @param  inString  logging message
     */
    fun logVerbose(inId: String, inString: String) {
        logWithLevel(VERBOSE, inId, inString)
    }

    /**
     * A simple passthrough to Log.w on Debug builds
     *
     * @param  inId      logging ID
     * @param  inString  logging message
     */
    fun logWarn(inId: String, inString: String) {
        logWithLevel(WARN, inId, inString)
    }

    /**
     * Log a message in the form of:
     *
     *  inObj: inVal
     *
     * @param  inObj     object generating log
     * @param  inString  value being logged
     */
    fun log(inObj: Any, inString: String) {
        // Only the identity hash of inObj is shown, such as "0x1a2b3c: text".
        val objectLogMessage = String.format(
            Locale.US, "%s: %s", objectHashcode(inObj), inString)
        logWithLevel(DEBUG, null, objectLogMessage)
    }

    /**
     * Log a message in the form of:
     *
     *  lineCounter.) inVal1: inVal2
     *
     * @param  inVal1  first value being logged
     * @param  inVal2  second value being logged
     */
    @JvmStatic
    fun logToFile(inVal1: String, inVal2: String) {
        val message = String.format(
            Locale.US, "%d%s%s%s%s%s", ++lineCounter, ".) ", inVal1, ": ", inVal2, StringHelper.LINE_SEPARATOR)
        appendToLogFile(message)
    }

    /**
     * Log a profiler interval given a description of the interval
     *
     * @param  inTag     logging tag
     * @param  inMetric  description of metric being profiled
     */
    fun logProfileInterval(inTag: String, inMetric: String) {
        val profileString = String.format(
            "%s: %dms", inMetric, System.currentTimeMillis() - profileStartTime)
        log(inTag, profileString)
    }

    /**
     * Log a message in the form of:
     *
     *  inObj1: inObj2
     *
     * @param  inObj1  object generating log
     * @param  inObj2  object logged
     */
    fun log(inObj1: Any, inObj2: Any) {
        // Both arguments are reduced to identity hash codes, so their contents are never logged.
        val objectArray = arrayOf(objectHashcode(inObj1), objectHashcode(inObj2))
        val objectLogMessage = String.format(
            Locale.US, "%s: %s", *objectArray)
        logWithLevel(DEBUG, null, objectLogMessage)
    }

    /**
     * Log a message in the form of:
     *
     *  inObj: inVal
     *
     * @param  inObj     object generating log
     * @param  inTag     logging tag
     * @param  inString  value being logged
     */
    fun log(inObj: Any, inTag: String, inString: String) {
        val objectString = String.format(
            Locale.US, "%s: %s", objectHashcode(inObj), inString)
        logWithLevel(DEBUG, inTag, objectString)
    }

    /**
     * A simple wrapper to printStackTrace on Debug builds
     *
     * @param  inExcept  exception to trace
     */
    fun log(inExcept: Exception)  {
        // Release builds print nothing.
        if (BuildInfo.DEVELOP_MODE) {
            inExcept.printStackTrace()
        }
    }

    /**
     * Lazy getter for .log file
     *
     * @return File representing .log file OR null if external storage is not available
     */
    private fun getLogFile(): File? {
        // Null is returned while external storage is unwritable, and once a File is made it is
        // reused on later calls.
        val externalAvailable = (DeviceHelper.isExternalStorageAvailable && DeviceHelper.isExternalStorageWritable)

        if (logFile == null && externalAvailable) {
            val logFileName = "${PlatformHelper.packageName}.log"
            // Only a path is built here, and the file itself appears when writeString first writes
            // to it.
            val logFileDirectory = Environment.getExternalStorageDirectory()

            logFile = File(logFileDirectory, logFileName)
        }

        return logFile
    }

    /**
     * A simple wrapper to Log, with the log type specified as a parameter
     *
     * @param  level    log level type
     * @param  tag      logging tag
     * @param  inString logging message
     */
    private fun logWithLevel(level: LogLevel, tag: String?, inString: String) {
        // Outside DEVELOP_MODE every level is silent and messageCounter does not advance.
        if (!BuildInfo.DEVELOP_MODE) {
            return
        }

        val resolvedTag = if (tag != null) {
            "$LoggingTag-$tag"
        } else {
            LoggingTag
        }

        // The third message logged reads "3.] text".
        val logMessage = "${++messageCounter}.] $inString"

        // Matching on ordinal maps each level to its Log call, and a level not listed logs
        // nothing.
        when (level.ordinal) {
            LogLevel.VERBOSE.ordinal -> Log.v(resolvedTag, logMessage)
            LogLevel.DEBUG.ordinal -> Log.d(resolvedTag, logMessage)
            LogLevel.ERROR.ordinal -> Log.e(resolvedTag, logMessage)
            LogLevel.WARN.ordinal -> Log.w(resolvedTag, logMessage)
            LogLevel.INFO.ordinal -> Log.i(resolvedTag, logMessage)
        }
    }

    /**
     * Append a message to the .log file in external storage and log it
     *
     * @param  inString log message
     */
    private fun appendToLogFile(inString: String) {
        getLogFile()?.let {
            // Each file entry is prefixed with the wall-clock time from Date.toString().
            val logMessage = String.format(
                Locale.US, "(%s) %s", Date().toString(), inString
            )
            it.writeString(logMessage)
        }

        // This resolves to log(inObj: Any, inString: String), so Logcat shows DEBUG's identity
        // hash before the message.
        log(DEBUG, inString)
    }

    /**
     * Clear the logcat buffer
     */
    fun clearLog() {
        if (!BuildInfo.DEVELOP_MODE) {
            return
        }

        try {
            // A failure to start logcat is ignored, and the call does not wait for the process to
            // finish.
            Runtime.getRuntime().exec("logcat -c")
        } catch (e: IOException) {
        }
    }

    /**
     * Get stack trace information from within the specified application in the background
     *
     * @param  inActivity    Activity reporting information
     * @param  inLoggingTag  String of project specific log tags
     * @param  inCallback    receives the collected log lines that match the logging tag
     */
    fun collectLog(
        inActivity: Activity, inLoggingTag: String, inCallback: (StringBuilder?)->Unit
    ) {
    // LogcatReadTask is handed to DispatchHelper, so the caller is not blocked by the log read.
    DispatchHelper.executeTask<Void>(LogcatReadTask(inActivity, inLoggingTag, inCallback))
    }

    /**
     * Get stack trace information from within the specified application
     *
     * @param  loggingTag  String of project specific log tags
     *
     * @return Returns StringBuilder with log OR null if no log could be found
     */
    fun collectLogBlocking(loggingTag: String?): StringBuilder? {
        val logBuilder = StringBuilder()
        // With no tag, lines mentioning AndroidRuntime are kept, which is where uncaught exception
        // traces appear.
        val tag = loggingTag ?: "AndroidRuntime"

        try {
            // --pid limits output to this process and -d dumps the buffer and exits, so the read
            // loop below ends.
            val cmd = "logcat --pid=${android.os.Process.myPid()} -d"
            val process = Runtime.getRuntime().exec(cmd)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))

            var lineStr: String? = bufferedReader.readLine()
            while (lineStr != null) {
                // A substring match also keeps lines that only mention the tag in their message
                // text.
                if (lineStr.contains(tag)) {
                    logBuilder.append(lineStr)
                    logBuilder.append(StringHelper.LINE_SEPARATOR)
                }

                lineStr = bufferedReader.readLine()
            }
        } catch (e: IOException) {
        }

        // No matches and an IOException both end here as null.
        return if (!logBuilder.isEmpty()) {
            logBuilder
        } else null

    }

    /**
     * Get stack trace information from within the specified application on the IO dispatcher
     *
     * @param  loggingTag  String of project specific log tags
     *
     * @return StringBuilder with log OR null if no log could be found
     */
    suspend fun collectLogSuspending(
        loggingTag: String?
    ): StringBuilder? = withContext(Dispatchers.IO) {
        // Moves the blocking process read onto the IO dispatcher.
        collectLogBlocking(loggingTag)
    }

    /**
     * Delete the log file used to output log messages
     */
    fun deleteLogFile() {
        getLogFile()?.delete()
    }

    /**
     * Log a message built from a format string and its arguments
     *
     * @param  inFormatString  format string
     * @param  inArgs          format arguments
     */
    fun logFormat(inFormatString: String, vararg inArgs: Any) {
        // Formatted with the default locale, and throws if inArgs do not fit inFormatString.
        val logString = String.format(
            inFormatString, *inArgs
        )
        log(logString)
    }

    /**
     * Method for wrapping object's class and hash code within a String
     *
     * @param  inObj  Object being logged
     *
     * @return class name and identity hash code as a String in the form:
     *
     *  SimpleClassName-0xhexHashCode
     */
    fun objectClassAndHashCode(inObj: Any): String {
        // The identity hash ignores any overridden hashCode, so equal objects still log apart, as
        // in "Foo-0x1b6d3586".
        val hexHashCode = Integer.toHexString(System.identityHashCode(inObj))

        return String.format(
            Locale.US,
            "%s-0x%s",
            inObj::class.simpleName,
            hexHashCode
        )
    }

    /**
     * Low level method for wrapping object information within a String
     *
     * @param  inObj  Object being logged
     *
     * @return hex representation of the object's identity hash code, prefixed with '0x'
     */
    fun objectHashcode(inObj: Any): String {
        val hexHashCode = Integer.toHexString(System.identityHashCode(inObj))

        return String.format(Locale.US, "0x%s", hexHashCode)
    }

    /**
     * Sets strict mode policy:
     *   * Sets Thread policy to log all disk reads/writes and network access :: debug builds only
     *   * Application is 'penalized' by logging and exceptions if binary closable objects are not
     *     closed in SQL Lite code
     */
    fun setStrictMode() {
        if (BuildInfo.DEVELOP_MODE) {
            // Set up a ThreadPolicy to alert us to potentially longwinded operations on the UiThread
            val threadBuilder = ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
            // Thread violations are only logged, never fatal.
            threadBuilder.penaltyLog()
            val threadPolicy = threadBuilder.build()
            StrictMode.setThreadPolicy(threadPolicy)

            // Set up a VmPolicy to over-zealously error out if we accidentally leak a binary closable object
            @Suppress("DEPRECATION")
            val vmBuilder = VmPolicy.Builder().detectLeakedSqlLiteObjects()
            vmBuilder.penaltyLog()
            // Any leaked SQLite object kills the process, after penaltyLog has recorded it.
            vmBuilder.penaltyDeath()
            val vmPolicy = vmBuilder.build()
            StrictMode.setVmPolicy(vmPolicy)
        }
    }

    /**
     * Simple passthrough to Debug.startMethodTracing
     */
    fun startMethodTracing() {
        // Tracing continues until stopMethodTracing is called.
        Debug.startMethodTracing()
    }

    /**
     * Store the current system time in milliseconds in profileStartTime
     */
    fun startProfiling() {
        profileStartTime = System.currentTimeMillis()
    }

    /**
     * Simple passthrough to Debug.stopMethodTracing
     */
    fun stopMethodTracing() {
        Debug.stopMethodTracing()
    }

    /**
     * Store the current system time in milliseconds in profileStartTime (for profiling)
     */
    @Suppress("unused")
    fun updateProfileClock() {
        // Resets the base that logProfileInterval measures from.
        profileStartTime = System.currentTimeMillis()
    }
}
