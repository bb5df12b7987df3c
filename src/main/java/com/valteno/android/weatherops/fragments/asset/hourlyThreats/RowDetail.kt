package com.valteno.android.weatherops.fragments.asset.hourlyThreats

/**
 * A row ready to display. I put the columns and values into sections of Warn and Alert so the UI can easily split them and if a section doesn't have anything under it, don't
 * display the section.
 */
data class RowDetail(val warnColumns: List<String>, val warnValues: List<String?>,
                     val alertColumns: List<String>, val alertValues: List<String?>) {
    // Convenience.
    val count: Int
        get() {
            // Total number of columns across both sections.
            return warnColumns.size + alertColumns.size
        }

    /**
     * Counts only non-empty sections, so the result is 0 to 2; with 2 warn columns and no alert
     * columns it is 1.
     */
    val numSections: Int
        get() {
            val warnSections = if (warnColumns.size > 0) 1 else 0
            val alertSections = if (alertColumns.size > 0) 1 else 0
            return warnSections + alertSections
        }
}
