/*
 * Whenever an XML element ends, copies the shared, reused entry into the photo list if valid and
 * into the locatable list if it has a location, then resets it.
 */
package app.feed

import android.sax.EndElementListener
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.location.feeds.model.atom.CellJournalistItem

class EntryEndListener(
	private val currentEntry: AtomEntry,
	private val photoEntries: ArrayList<AtomEntry>,
	private val locatableEntries: ArrayList<CellJournalistItem>
) : EndElementListener {
	override fun end() {
		if (currentEntry.isValid) {
			photoEntries.add(currentEntry.clone() as AtomEntry)
		}
		if (currentEntry.hasLocation()) {
			locatableEntries.add(currentEntry.clone() as CellJournalistItem)
		}
		currentEntry.reset()
	}
}
