/*
 * Resumes a Migrator's pending steps whenever an asset load completes.
 */
package com.valteno.android.weatherops.helpers

import com.valteno.android.weatherops.managers.AssetLocationManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

class AssetsMigrationCallback(private val migrator: Migrator) : AssetLocationManager.AssetsCallback {
    override fun onComplete(assets: List<WxOpsCompanyAsset>, e: Exception?) {
        // Runs even when e is non-null, and the asset list is ignored.
        migrator.runMigrationSteps()
    }
}
