/*
 * Turns a downloaded product list into the three sections of the outlooks screen and installs them
 * as a new adapter on the view. Products are filtered by the view's group1Codes and group2Codes.
 * The planners are merged into the first group, and a fixed National Weather Service link makes up
 * the middle section.
 */
package com.valteno.android.weatherops.fragments.outlooks

import com.valteno.android.weatherops.model.WxOpsProduct

// Callback for when our list of custom products have downloaded
class ProductsLoadedHandler(
    val recyclerView: OutlooksRecyclerView,
    val clickListener: OutlooksRecyclerView,
    val planners: List<WxOpsProduct>
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // The unchecked cast expects a Result of products; on a failed Result getOrNull gives null
        // and the screen is left unchanged.
        val data = (result as Result<List<WxOpsProduct>>).getOrNull()
        if (data != null) {
            // Create our sections
            val sections = ArrayList<OutlooksRecyclerView.Section>()

            // Add our products
            val prods = ArrayList<WxOpsProduct>()
            for (response in data) {
                if (recyclerView.group1Codes.contains(response.identifier)) {
                    prods.add(response)
                }
            }
            // The passed-in planners appear even when no downloaded product matches group1Codes,
            // and PlannerOrder sorts the merged list.
            val group1Prods = planners.plus(prods).sortedWith(PlannerOrder())
            sections.add(OutlooksRecyclerView.Section("WeatherOps Planners", group1Prods))

            // Add the remaining links we need
            var nwsItem = OutlooksRecyclerView.NwsItem(
                "Storm Prediction Center",
                "https://www.spc.noaa.gov/m/"
            )
            sections.add(OutlooksRecyclerView.Section("NOAA - National Weather Service", listOf(nwsItem)))

            val group2Prods = ArrayList<WxOpsProduct>()
            for (response in data) {
                if (recyclerView.group2Codes.contains(response.identifier)) {
                    group2Prods.add(response)
                }
            }
            val sortedGroup2Prods = group2Prods.sortedWith(TropicalOrder())
            sections.add(OutlooksRecyclerView.Section("Tropical Bulletins", sortedGroup2Prods))

            // A fresh adapter replaces any earlier one, so the click listener is set again before
            // it is attached.
            recyclerView.outlooksAdapter = OutlooksAdapter(sections)
            recyclerView.outlooksAdapter?.clickListener = clickListener
            recyclerView.setAdapter(recyclerView.outlooksAdapter)
        }
    }
}
