/*
 * Lists the unit display styles; each prints as its short unitName.
 */
package com.soltanex.android.core.units

enum class EnumUnitStyle(val unitName: String) {
    NONE("none"),
    ABBREVIATION("abbrev"),
    NAME("name"),
    SYMBOL("symbol");

    override fun toString(): String = unitName
}
