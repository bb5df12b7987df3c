/*
 * Performs the same single logcat dump and substring filter as LogcatReadTask, but synchronously,
 * blocking the calling thread until the dump ends.
 */
package app.support

import com.soltanex.android.utils.helpers.StringHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope

/** Reads `logcat` lines matching a filter; returns null when nothing matched. */
class LogcatReader(
    val scope: CoroutineScope,
    outFilterString: String?
) {
    /**
     * Null falls back to AndroidRuntime, so the default keeps only lines mentioning that text.
     */
    private val filter = outFilterString ?: "AndroidRuntime"

    fun read(): StringBuilder? {
        val log = StringBuilder()
        try {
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
        // Null covers both no matching line and an IOException before the first match, so callers
        // never get empty text.
        return if (log.isEmpty()) null else log
    }
}
