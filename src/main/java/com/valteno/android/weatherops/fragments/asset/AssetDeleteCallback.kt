/*
 * Handles the completion of an asset delete by closing the view's info popup and the dialog that
 * started it, then recording the deletion in analytics.
 */
package com.valteno.android.weatherops.fragments.asset

import android.content.DialogInterface
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.managers.AssetLocationManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

internal class AssetDeleteCallback(
        private val view: AssetsRecyclerView,
        private val dialog: DialogInterface,
        private val asset: WxOpsCompanyAsset
) : AssetLocationManager.SuccessCallback {

    override fun onComplete(success: Boolean) {
        // The safe call skips the hide when the view has no info popup; the dialog is still
        // dismissed.
        view.infoPopup?.hide()
        dialog.dismiss()
        SegmentAnalytics.trackDeleteAsset(asset)
    }
}
