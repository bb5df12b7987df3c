/*
 * Reports whether the shared-location refresh after ring deletion ended without an exception; the
 * returned assets are not used.
 */
package com.valteno.android.weatherops.managers

import com.valteno.android.weatherops.model.WxOpsCompanyAsset

class DeleteIndexedRingCallback(private val callback: AssetLocationManager.SuccessCallback) : AssetLocationManager.AssetsCallback {
    override fun onComplete(assets: List<WxOpsCompanyAsset>, exception: Exception?) {
        callback.onComplete(exception == null)
    }
}
