package callbacks

import com.soltanex.android.utils.extensions.performOnMainThread
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.asset.ForecastAssetFragment
import com.valteno.android.weatherops.model.WxOpsProduct

/**
 * Gets the found product's data for the asset and shows it as PDF or HTML by its content type;
 * a missing product, a failed request or another content type shows a message instead.
 */
class FoundProductCallback(private val assetId: String, private val fragment: ForecastAssetFragment) : (WxOpsProduct?) -> Unit {

    override fun invoke(product: WxOpsProduct?) {
        if (product == null) {
            // Posted to the main thread because the popup is UI work.
            performOnMainThread { showMessage(R.string.assetPlannerNoProduct) }
            return
        }
        WxOpsSession.getProductId(product.identifier, assetId) { response, data, _ ->
            val contentType = response?.header("Content-Type").orEmpty()
            performOnMainThread {
                when {
                    // Checked first, so no data means not found whatever the content type.
                    data == null -> showMessage(R.string.assetPlannerNotFound)
                    // Substring match, so "application/pdf" and "text/html; charset=utf-8" both
                    // qualify.
                    contentType.contains("pdf") -> fragment.showPdfPlanner(data)
                    contentType.contains("html") -> fragment.showHtmlPlanner(data)
                    else -> showMessage(R.string.assetPlannerInvalidResponse)
                }
            }
        }
    }

    private fun showMessage(stringId: Int) {
        // The reply can come after the fragment is detached, when getString would throw.
        if (fragment.isAdded) {
            fragment.mInfoPopup.showWithDismissButton(fragment.getString(stringId))
        }
    }
}
