package atomlisteners

import android.sax.EndTextElementListener
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.model.atom.AtomEntry

/**
 * Reads an RFC 3339 date into the entry: [mode] 0 sets published, 1 sets updated.
 */
class EndDateTextListener(
    private val entry: AtomEntry,
    private val mode: Int
) : EndTextElementListener {

    override fun end(body: String?) {
        // Surrounding whitespace is trimmed before parsing; a null body passes null.
        val date = Date.dateWithFormatRFC3339(body?.trim())
        // Any mode but 0 sets updated.
        if (mode == 0) entry.published = date else entry.updated = date
    }
}
