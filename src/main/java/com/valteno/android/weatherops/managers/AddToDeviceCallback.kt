/*
 * Turns an assets result into a success flag: true when no exception was passed, and the asset
 * list is ignored.
 */
package com.valteno.android.weatherops.managers

import com.valteno.android.weatherops.model.WxOpsCompanyAsset

class AddToDeviceCallback(private val callback: AssetLocationManager.SuccessCallback) : AssetLocationManager.AssetsCallback {
    override fun onComplete(assets: List<WxOpsCompanyAsset>, exception: Exception?) {
        callback.onComplete(exception == null)
    }
}
