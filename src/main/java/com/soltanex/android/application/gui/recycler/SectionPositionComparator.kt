/*
 * Orders sections by ascending first item position, with equal positions counting as equal;
 * setSections sorts with the shared instance.
 */
package com.soltanex.android.application.gui.recycler

class SectionPositionComparator private constructor(): Comparator<RecyclerUniformSectionedAdapter.Section> {
    companion object {
        val instance = SectionPositionComparator()
    }
    override fun compare(lhs: RecyclerUniformSectionedAdapter.Section, rhs: RecyclerUniformSectionedAdapter.Section): Int {
        return if (lhs.firstPosition == rhs.firstPosition) {
            0
        } else (if (lhs.firstPosition < rhs.firstPosition) -1 else 1)
    }
}
