/*
 * Lists map overlay names in single-choice mode, next to a parallel list of product ids, so a row
 * index maps to a product id and a product id maps back to a row. refresh rebuilds both lists from
 * string-array resources and then, depending on FeatureManager, inserts or removes the hazards
 * entry at index 1. It then resolves each group id to a display name for the adapter. The
 * constructor runs refresh except in the layout editor.
 */
package com.valteno.android.weatherops.fragments.map

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.ListView
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.managers.FeatureManager

class WeatherOverlaysListView : ListView {

    private var overlayGroups: MutableList<String> = mutableListOf()
    private var oneTileProductIds: MutableList<String> = mutableListOf()

    private val overlayNames = mutableListOf<String>()

    constructor(inContext: Context, inAttrs: AttributeSet) : super(inContext, inAttrs) {
        if (!isInEditMode) {
            refresh(inContext)
        }
    }

    /**
     * Assumes row indexes line up with oneTileProductIds; an index past its end throws.
     */
    fun productIdForIndex(inIndex: Int): String {
        return oneTileProductIds[inIndex]
    }

    fun refresh(inContext: Context) {
        Log.d(TAG, "refresh....")

        overlayGroups.clear()
        oneTileProductIds.clear()
        overlayNames.clear()
        overlayGroups = ResourceHelper.getStringArray(R.array.mapOverlayGroups)?.toMutableList() ?: mutableListOf()
        oneTileProductIds = ResourceHelper.getStringArray(R.array.mapOverlayGroups_OneTile)?.toMutableList() ?: mutableListOf()

        if (FeatureManager.arePolygonAlertsAllowed()) {
            val wxOpsHazards = "wxopshazards"
            if (!overlayGroups.contains(wxOpsHazards)) {
                // Inserted at index 1 in both lists to keep them aligned; add(1, …) needs each
                // list to hold at least one entry already.
                overlayGroups.add(1, wxOpsHazards)
                oneTileProductIds.add(1, wxOpsHazards)
            }
        } else {
            overlayGroups.remove("wxopshazards")
            oneTileProductIds.remove("wxopshazards")
        }

        overlayGroups.forEach { productId ->
            Log.d(TAG, "productId = $productId")
            // Only groups whose string resource resolves add a row name.
            ResourceHelper.getStringByName(productId)?.apply { overlayNames.add(this) }
        }

        val weatherOverlays: ListAdapter = ArrayAdapter(inContext, R.layout.listitem_sectioned, overlayNames)
        adapter = weatherOverlays
        setItemsCanFocus(false)

        choiceMode = CHOICE_MODE_SINGLE
    }

    fun setCheckedItem(inProductCode: String) {
        // An unknown code gives -1, which is passed unchanged to setItemChecked and setSelection.
        val indexOfSelected = oneTileProductIds.indexOf(inProductCode)

        Log.d(TAG, "indexOfSelected = $indexOfSelected")

        setItemChecked(indexOfSelected, true)
        setSelection(indexOfSelected)
    }

    companion object {
        private const val TAG = "WeatherOverlaysListView"
    }
}
