package atomlisteners

import android.sax.EndElementListener
import com.soltanex.android.location.feeds.model.atom.AtomEntry

/**
 * Keeps a copy of the shared entry when an Atom entry element ends, then resets the entry for the
 * next one.
 */
class EntryCollectingEndListener(
    private val currentEntry: AtomEntry,
    private val entries: ArrayList<AtomEntry>
) : EndElementListener {

    override fun end() {
        if (currentEntry.isValid) {
            // Cloned because the shared entry is reset and refilled for the next element.
            entries.add(currentEntry.clone() as AtomEntry)
        }
        // Reset after invalid entries too, so nothing carries over.
        currentEntry.reset()
    }
}
