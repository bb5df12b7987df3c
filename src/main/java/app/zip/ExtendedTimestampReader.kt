/*
 * Reads one zip extra field per call, acting only on header 21589 and ignoring the rest. Any times
 * found are written into the shared Ref holders so they outlive the call.
 */
package app.zip

import java.io.IOException
import kotlin.jvm.internal.Ref
import okio.BufferedSource

/**
 * Reads the extended timestamp extra field (header 21589) of a zip entry and stores the present times in milliseconds
 */
internal class ExtendedTimestampReader(
        private val source: BufferedSource,
        private val modifiedAtMillis: Ref.ObjectRef<Long?>,
        private val accessedAtMillis: Ref.ObjectRef<Long?>,
        private val createdAtMillis: Ref.ObjectRef<Long?>) : (Int, Long) -> Unit {
    override fun invoke(headerId: Int, dataSize: Long) {
        if (headerId == 21589) {
            // requiredSize counts the flags byte plus four bytes for each time that is present.
            // For flags 5 (modified and created) it reaches 1 + 4 + 4 = 9.
            var requiredSize = 1L
            if (dataSize < 1L) {
                throw IOException("bad zip: extended timestamp extra too short")
            }
            // Masking with 0xff keeps the flags byte unsigned.
            val flags = source.readByte().toInt() and 0xff
            val hasModified = (flags and 1) == 1
            val hasAccessed = (flags and 2) == 2
            val hasCreated = (flags and 4) == 4
            if (hasModified) {
                requiredSize = 5L
            }
            if (hasAccessed) {
                requiredSize += 4L
            }
            if (dataSize < (if (hasCreated) requiredSize + 4L else requiredSize)) {
                throw IOException("bad zip: extended timestamp extra too short")
            }
            // The reads follow flag-bit order: modified, then accessed, then created.
            if (hasModified) {
                // Each value is little-endian seconds, and multiplying by 1000L widens it to Long
                // before scaling.
                modifiedAtMillis.element = source.readIntLe() * 1000L
            }
            if (hasAccessed) {
                accessedAtMillis.element = source.readIntLe() * 1000L
            }
            if (hasCreated) {
                createdAtMillis.element = source.readIntLe() * 1000L
            }
        }
    }
}
