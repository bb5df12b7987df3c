/*
 * Under AsyncTask, onPreExecute shows a progress dialog if the activity still exists.
 * doInBackground dumps the log once and filters it. onPostExecute dismisses the dialog and passes
 * the text to the callback.
 */
package app.support

import android.app.Activity
import android.app.ProgressDialog
import android.os.AsyncTask
import com.soltanex.android.utils.helpers.StringHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference

/** Background task that reads device log messages from `logcat` and keeps those matching a filter. */
class LogcatReadTask(
    inActivity: Activity,
    outFilterString: String?,
    val callback: ((StringBuilder) -> Unit)?
) : AsyncTask<Void, Void, StringBuilder>() {

    var progressDialog: ProgressDialog? = null
    /**
     * A null filter falls back to AndroidRuntime; each line is kept if it contains the filter as a
     * plain substring.
     */
    val filter = outFilterString ?: "AndroidRuntime"
    /**
     * Held weakly so the task doesn't keep the activity alive; if the activity is gone, no dialog
     * is shown.
     */
    val activityRef = WeakReference(inActivity)

    override fun doInBackground(vararg params: Void?): StringBuilder {
        val log = StringBuilder()
        try {
            // With -d, logcat dumps the current buffer and exits, so readLine eventually returns
            // null and ends the loop.
            val process = Runtime.getRuntime().exec("logcat -d")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                val line = bufferedReader.readLine() ?: break
                if (line.contains(filter)) {
                    log.append(line)
                    log.append(StringHelper.LINE_SEPARATOR)
                }
            }
        } catch (_: IOException) {
        }
        return log
    }

    override fun onPostExecute(result: StringBuilder) {
        progressDialog?.dismiss()
        callback?.invoke(result)
    }

    override fun onPreExecute() {
        progressDialog?.dismiss()
        activityRef.get()?.let { context ->
            progressDialog =
                ProgressDialog.show(context, "", "Reading device log...", true)
        }
    }
}
