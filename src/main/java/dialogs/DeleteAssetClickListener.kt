package dialogs

import android.content.DialogInterface
import com.valteno.android.weatherops.fragments.asset.AssetDeleteCallback
import com.valteno.android.weatherops.fragments.asset.AssetsRecyclerView
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

/**
 * OK button of the "Remove asset?" dialog: removes the asset from the device, then
 * AssetDeleteCallback hides the popup and closes the dialog. Kind 2 is the only kind used.
 */
class DeleteAssetClickListener(
    private val kind: Int,
    private val view: AssetsRecyclerView,
    private val asset: WxOpsCompanyAsset
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Shown before the delete starts, so the message is up while it runs; AssetDeleteCallback
        // hides it. With no popup the delete still runs.
        view.infoPopup?.show("Removing " + asset.displayName() + "...")
        DataManager.assetLocationManager.deleteFromDevice(asset, AssetDeleteCallback(view, dialog, asset))
    }
}
