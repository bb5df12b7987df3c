package com.valteno.android.weatherops.fragments.outlooks

import com.valteno.android.weatherops.model.WxOpsProduct

/**
 * Orders products by display name, ignoring case; products without a display name come first.
 */
class PlannerOrder : Comparator<WxOpsProduct> {
    /**
     * compareValues puts null before any name; lowercase() uses the root locale, and names that
     * differ only in case compare as equal.
     */
    override fun compare(first: WxOpsProduct, second: WxOpsProduct): Int =
        compareValues(first.displayName()?.lowercase(), second.displayName()?.lowercase())
}
