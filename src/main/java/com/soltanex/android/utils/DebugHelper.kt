package com.soltanex.android.utils

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Debug
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import com.soltanex.android.utils.extensions.writeString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale

/**
 * A class to hold various global debug-related helper methods.
 */
object DebugHelper {

    // // Private constants
    private const val TAG_SHARED: String = "SampleLog"


    // // Inner classes
    /**
     * Enum to differentiate log levels
     */
    enum class LogLevel {
        VERBOSE,
        DEBUG,
        ERROR,
        WARN,
        INFO
    }

    /** Looks for Logcat entries made with the specified tag. */
    class LogcatReadTask(inActivity: Activity, inTag: String?, inCallback: ((StringBuilder) -> Unit)?) :
        AsyncTask<Void, Void, StringBuilder>() {
        private var progressDialog: ProgressDialog? = null

        /**
         * Only a weak reference is held, so a finished activity can be collected while the task
         * runs. If it has been collected, no dialog is shown.
         */
        private val activityRef = WeakReference(inActivity)
        private val callback: ((StringBuilder) -> Unit)? = inCallback
        /**
         * A null tag falls back to "AndroidRuntime", where uncaught exception traces are logged.
         */
        private val logTag = inTag ?: "AndroidRuntime"

        /**
         * An IOException is swallowed, and whatever was gathered so far is returned, possibly an
         * empty builder.
         */
        override fun doInBackground(vararg unused: Void): StringBuilder {
            var log: String? = null
            val recentLogs = StringBuilder()

            try {
                val reader = BufferedReader(
                    InputStreamReader(
                        Runtime.getRuntime().exec("logcat -d").getInputStream()
                    )
                )

                // Reading ends when the logcat process closes its output. The "-d" flag makes
                // logcat dump the buffer and exit instead of streaming.
                while ((reader.readLine().also { log = it }) != null) {
                    // This is a plain substring match, so any line containing the tag anywhere is
                    // kept, not only lines whose tag field equals it.
                    if (log?.contains(logTag) == true) {
                        recentLogs.append(log)
                        recentLogs.append(StringHelper.LINE_SEPARATOR)
                    }
                }
            } catch (e: IOException) {
            }

            return recentLogs
        }

        /**
         * This runs on the main thread. The callback receives the builder even when it is empty,
         * unlike the other collect methods, which return null in that case.
         */
        override fun onPostExecute(inLog: StringBuilder) {
            progressDialog?.dismiss()

            callback?.invoke(inLog)
        }

        override fun onPreExecute() {
            // A dialog left from an earlier run on this instance is dismissed before a new one is
            // shown.
            progressDialog?.dismiss()

            activityRef.get()?.let {
                progressDialog = ProgressDialog.show(
                    it, "", "Reading device log...", true
                )
            }
        }
    }


    // // Private variables
    private var logCount: Int = 0
    /**
     * Numbers entries written to the file and is never reset.
     */
    private var fileLogCount: Int = 0
    /**
     * Holds the epoch milliseconds captured by startProfiling. Zero means it has not been set.
     */
    private var profileStartMillis: Long = 0

    /** The debug text file on external storage; created lazily once storage is usable. */
    private var logFile: File? = null
        get() {
            // Storage must be both available and writable before a file object is created.
            val storageIsUsable =
                DeviceHelper.isExternalStorageAvailable && DeviceHelper.isExternalStorageWritable

            // The file reference is cached only once storage is usable. While storage is
            // unavailable this getter returns null and callers skip the write, so it retries on
            // the next access.
            if (field == null && storageIsUsable) {
                // The file sits at the root of external storage and is named after the package,
                // for example "com.example.app.log".
                field = File(Environment.getExternalStorageDirectory(), PlatformHelper.packageName + ".log")
            }

            return field
        }


    // // Public methods
    /**
     * Appends the specified string to the debug text file if it exists.
     *
     * @param inLogData the string to append to the debug text file if it exists
     */
    private fun appendToLogFile(inLogData: String) {
        // Nothing is written when the file is null. Each entry is prefixed with the current date
        // in parentheses, using the US locale so the formatting does not vary by device language.
        logFile?.let { it.writeString(String.format(Locale.US, "(%s) %s", Date().toString(), inLogData)) }

        // The same text is also sent to Logcat, subject to the development-mode check.
        log(LogLevel.DEBUG, inLogData)
    }

    /**
     *  Clears the current Logcat buffer.
     */
    fun clearLog() {
        // Clearing is skipped entirely outside development mode.
        if (!BuildInfo.DEVELOP_MODE) return

        try {
            // "-c" clears the whole Logcat buffer. Failures to launch the process are ignored.
            Runtime.getRuntime().exec("logcat -c")
        } catch (e: IOException) {
        }
    }

    /**
     * Invoke this method to read log entries created using this class from the Logcat buffer. Log
     * reading is slow so this method does the work on a worker thread and sends the result to the
     * specified callback block.
     *
     * @param inActivity the activity from which log entries are being collected
     * @param inLoggingTag a string used to identify log entries
     * @param inCallback a closure to handle the log data when log collection is finished
     */
    fun collectLog(inActivity: Activity, inLoggingTag: String, inCallback: (log: StringBuilder?) -> Unit) {
        // Any tag given here is used as is. The task substitutes "AndroidRuntime" only for null.
        DispatchHelper.executeTask(LogcatReadTask(inActivity, inLoggingTag, inCallback))
    }

    /**
     * Invoke this method to read log entries of this process from the Logcat buffer; this is
     * completely blocking and generally should be used only in debug-related cases.
     *
     * @param loggingTag a string used to identify log entries (default is AndroidRuntime)
     *
     * @return the recent log as a string; null if unsuccessful
     */
    fun collectLogBlocking(loggingTag: String? = null): StringBuilder? {
        var temp: String? = null
        var log = StringBuilder()
        val logTag = loggingTag ?: "AndroidRuntime"

        try {
            val reader =
                BufferedReader(
                    InputStreamReader(
                        Runtime.getRuntime()
                            .exec("logcat --pid=${android.os.Process.myPid()} -d").getInputStream()
                    )
                )

            // This runs on the calling thread until logcat exits, so calling it on the main thread
            // blocks the UI.
            while ((reader.readLine().also { temp = it }) != null) {
                if (temp?.contains(logTag) == true) {
                    log.append(temp)
                    log.append(StringHelper.LINE_SEPARATOR)
                }
            }
        } catch (e: IOException) {
        }

        // An empty result, including one caused by an IOException, is reported as null.
        return if (log.isEmpty()) null else log
    }

    /**
     * Invoke this method to read log entries created using this class from the Logcat buffer.
     * This method can be invoked from within a coroutine and runs in an IO context.
     *
     * @param loggingTag a string used to identify log entries (default is AndroidRuntime)
     *
     * @return the recent log as a string; null if unsuccessful
     */
    suspend fun collectLogSuspending(loggingTag: String? = null): StringBuilder? {
        var temp: String? = null
        var log = StringBuilder()
        val logTag = loggingTag ?: "AndroidRuntime"

        // The read runs on the IO dispatcher. The builder is filled there and is read only after
        // withContext returns, so the caller sees the complete result.
        withContext(Dispatchers.IO) {
            try {
                val reader = BufferedReader(
                    InputStreamReader(
                        Runtime.getRuntime().exec("logcat -d").getInputStream()
                    )
                )

                while ((reader.readLine().also { temp = it }) != null) {
                    if (temp?.contains(logTag) == true) {
                        log.append(temp)
                        log.append(StringHelper.LINE_SEPARATOR)
                    }
                }
            } catch (e: IOException) {
            }
        }

        // As with the blocking variant, no matching lines or a failed read both yield null.
        return if (log.isEmpty()) null else log
    }

    /**
     * Deletes the debug text file if it exists.
     */
    fun deleteLogFile() {
        // Deleting the file leaves the cached reference in place, so later writes target the same
        // path again.
        logFile?.delete()
    }

    /**
     * Used for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.d] using the [Log.DEBUG] identifier. The advantage here is
     * [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inString the string to log
     */
    fun log(inString: String) {
        log(LogLevel.DEBUG, null, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.e] using the [Log.ERROR] identifier. The
     * advantage here is [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inString the string to log
     */
    fun logError(inString: String) {
        log(LogLevel.ERROR, null, inString)
    }

    /**
     * If in development mode, prints the stack trace of the specified exception.
     *
     * @param inExcept the exception whose stack trace to log
     */
    fun log(inExcept: Exception) {
        if (!BuildInfo.DEVELOP_MODE) return

        // This writes to standard error rather than through the tagged log path, so the counter
        // and tag are not applied.
        inExcept.printStackTrace()
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.d] using the [Log.DEBUG] identifier. The advantage here is
     * [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inFormatString the string to log
     * @param inArgs the arguments to pass to the format string
     */
    fun logFormat(inFormatString: String, vararg inArgs: Any?) {
        // Formatting uses the default locale, unlike most of this class, which passes the US
        // locale explicitly.
        log(inFormatString.format(*inArgs))
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.i] using the [Log.INFO] identifier. The
     * advantage here is [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inString the string to log
     */
    fun logInfo(inString: String) {
        log(LogLevel.INFO, null, inString)
    }

    /**
     * Perform a log at an arbitrary point in the current activity. The [updateProfileClock]
     * method resets the log clock. Generally [updateProfileClock] is called in a parent
     * activity and logProfileInterval is called in children to get a rough approximation of
     * layout times, event times, etc.
     *
     * @param inMetric string to log as the metric name, an arbitrary string that identifies the log
     */
    fun logProfileInterval(inMetric: String) {
        // The value is measured from the last startProfiling or updateProfileClock call. Before
        // either call the start time is 0, so the result is milliseconds since the epoch.
        val millis = System.currentTimeMillis() - profileStartMillis
        log(String.format("%s: %dms", inMetric, millis))
    }

    /**
     * Logs the specified string to the file log with some additional identifying
     * information. The tally starts with the number of calls to this method.
     *
     * @param inVal the string to log
     */
    fun logToFile(inVal: String) {
        // The counter increments before use, so the first call writes "1.) text" followed by a
        // line separator. It is separate from the Logcat counter.
        appendToLogFile("%d%s%s%s".format(Locale.US, ++fileLogCount, ".) ", inVal, StringHelper.LINE_SEPARATOR))
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.v] using the [Log.VERBOSE] identifier. The
     * advantage here is [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inString the string to log
     */
    fun logVerbose(inString: String) {
        log(LogLevel.VERBOSE, null, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.w] using the [Log.WARN] identifier. The
     * advantage here is [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inString the string to log
     */
    fun logWarn(inString: String) {
        log(LogLevel.WARN, null, inString)
    }

    /**
     * Generates a string with an object's type and memory address.
     *
     * @return the standard debug description for the object
     */
    fun objectHashDebugValue(inObj: Any): String {
        // The identity hash is used instead of hashCode, so overridden hashCode methods do not
        // affect it. An object of class Foo yields something like "Foo-0x1a2b3c".
        return "%s-0x%s".format(
            Locale.US, inObj.javaClass.simpleName, Integer.toHexString(System.identityHashCode(inObj))
        )
    }

    /**
     * Generates a string with an object's memory address.
     *
     * @return the hexadecimal identity hash of the object
     */
    fun objectHashValue(inObj: Any): String {
        // The value stays constant for the object's lifetime but is not guaranteed unique across
        // objects.
        return "0x%s".format(Locale.US, Integer.toHexString(System.identityHashCode(inObj)))
    }

    /**
     * Enables strict mode. This method should only be invoked early in the app lifecycle.
     */
    fun setStrictMode() {
        // Policies are applied only in development mode. The thread policy covers only the thread
        // that calls this method.
        if (!BuildInfo.DEVELOP_MODE) return

        // Disk and network access on the calling thread are only logged.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog().build()
        )
        // Leaked SQLite objects both log and kill the process, because of the death penalty.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build()
        )
    }

    /**
     * Start method tracing via the traceview tool.
     *
     * @see Method Tracing
     */
    fun startMethodTracing() {
        // This must be paired with stopMethodTracing to finish writing the trace file.
        Debug.startMethodTracing()
    }

    /**
     * Starts the profile clock.
     *
     * @see logProfileInterval
     */
    fun startProfiling() {
        profileStartMillis = System.currentTimeMillis()
    }

    /**
     * Stop method tracing via the traceview tool.
     *
     * @see Method Tracing
     */
    fun stopMethodTracing() {
        Debug.stopMethodTracing()
    }

    /**
     * Reset the profile clock.
     *
     * @see startProfiling
     */
    fun updateProfileClock() {
        // This is the same as startProfiling, kept so call sites can express a reset.
        startProfiling()
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.d] using [inTag] and the [Log.DEBUG]
     * identifier. The advantage here is [BuildInfo.DEVELOP_MODE] is automatically
     * checked.
     *
     * @param inTag the log identifier
     * @param inString the string to log
     */
    fun log(inTag: String, inString: String) {
        log(LogLevel.DEBUG, inTag as String?, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.e] using [inId] and the [Log.ERROR] identifier.
     *
     * @param inId the log identifier
     * @param inString the string to log
     */
    fun logError(inId: String, inString: String) {
        log(LogLevel.ERROR, inId as String?, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.i] using [inId] and the [Log.INFO]
     * identifier. The advantage here is [BuildInfo.DEVELOP_MODE] is automatically
     * checked.
     *
     * @param inId the log identifier
     * @param inString the string to log
     */
    fun logInfo(inId: String, inString: String) {
        log(LogLevel.INFO, inId as String?, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.v] using [inId] and the
     * [Log.VERBOSE] identifier. The advantage here is
     * [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inId the log identifier
     * @param inString the string to log
     */
    fun logVerbose(inId: String, inString: String) {
        log(LogLevel.VERBOSE, inId as String?, inString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, this method is
     * synonymous with [Log.w] using [inId] and the [Log.WARN]
     * identifier. The advantage here is [BuildInfo.DEVELOP_MODE] is automatically
     * checked.
     *
     * @param inId the log identifier
     * @param inString the string to log
     */
    fun logWarn(inId: String, inString: String) {
        log(LogLevel.WARN, inId as String?, inString)
    }

    /**
     * Generates a string composed of the specified parameter values and appends it, along
     * with an incrementing integer prefix, to the debug text file if it exists.
     *
     * @param inVal1 the first value to append
     * @param inVal2 the second value to append
     */
    @JvmStatic
    fun logToFile(inVal1: String, inVal2: String) {
        // This shares the file counter with the single-value variant, producing lines such as "3.)
        // key: value".
        appendToLogFile(
            "%d%s%s%s%s%s".format(
                Locale.US, ++fileLogCount, ".) ", inVal1, ": ", inVal2, StringHelper.LINE_SEPARATOR
            )
        )
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, prepends the
     * specified object's unique identifier to the specified string and synonymously
     * calls [Log.d] using the [Log.DEBUG] identifier. The advantage
     * here is [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inObj the object to prepend to the log
     * @param inString the string to log
     */
    fun log(inObj: Any, inString: String) {
        log(LogLevel.DEBUG, null, "%s: %s".format(Locale.US, objectHashValue(inObj), inString))
    }

    /**
     * Perform a log at an arbitrary point in the current activity. The [updateProfileClock]
     * method resets the log clock. Generally [updateProfileClock] is called in a parent
     * activity and logProfileInterval is called in children to get a rough approximation of layout
     * times, event times, etc. This variant also pass in a tag used as the log identifier.
     *
     * @param inTag the log identifier
     * @param inMetric string to log as the metric name, an arbitrary string to help you understand the log
     */
    fun logProfileInterval(inTag: String, inMetric: String) {
        // This uses the same clock as the single-argument variant but logs under the given tag.
        log(inTag, "%s: %dms".format(inMetric, System.currentTimeMillis() - profileStartMillis))
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, logs the
     * unique identifiers of both specified objects and synonymously calls
     * [Log.d] using the [Log.DEBUG] identifier. The advantage
     * here is [BuildInfo.DEVELOP_MODE] is automatically checked. The method starts
     * with [inObj1].
     *
     * @param inObj1 the first object to log
     * @param inObj2 the second object to log
     */
    fun log(inObj1: Any, inObj2: Any) {
        val String1 = objectHashValue(inObj1)
        val String2 = objectHashValue(inObj2)
        val logString = "%s: %s".format(Locale.US, String1, String2)
        log(LogLevel.DEBUG, null, logString)
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, prepends the
     * specified object's unique identifier to the specified string using the specified tag
     * and synonymously calls [Log.d] using the specified logcat tag and the
     * [Log.DEBUG] identifier. The advantage here is [BuildInfo.DEVELOP_MODE]
     * is automatically checked.
     *
     * @param inObj the object to prepend to the log
     * @param inTag the log identifier
     * @param inString the string to log
     */
    fun log(inObj: Any, inTag: String, inString: String) {
        log(LogLevel.DEBUG, inTag as String?, "%s: %s".format(Locale.US, objectHashValue(inObj), inString))
    }

    /**
     * Used internally for debugging and logging purposes. If in development mode, logs
     * [inString] at the level given by [inType]. The advantage here is
     * [BuildInfo.DEVELOP_MODE] is automatically checked.
     *
     * @param inType a [LogLevel] enum item that indicates type of the log statement [inString]
     * @param inId the optional log identifier
     * @param inString the string to log
     */
    private fun log(inType: LogLevel, inId: String?, inString: String?) {
        // Every public log variant funnels through here, so this one check silences them all
        // outside development mode.
        if (!BuildInfo.DEVELOP_MODE) return

        // The tag is always "SampleLog"; a non-null id is appended after a dash, so an id of "Net"
        // gives "SampleLog-Net". A null id leaves the bare tag.
        val tag = TAG_SHARED + (inId?.let { "-$inId" } ?: "")
        // The counter is shared by every log call and increments before formatting, so the first
        // message reads "1.] text". It increments only in development mode because of the early
        // return above, and it is not synchronized across threads.
        val msg = (++logCount).toString() + ".] " + inString

        // The when covers every LogLevel constant, so adding a level requires a matching branch
        // here.
        when (inType) {
            LogLevel.DEBUG -> Log.d(tag, msg)
            LogLevel.VERBOSE -> Log.v(tag, msg)
            LogLevel.ERROR -> Log.e(tag, msg)
            LogLevel.WARN -> Log.w(tag, msg)
            LogLevel.INFO -> Log.i(tag, msg)
        }
    }
}
