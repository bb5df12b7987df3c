/*
 * Routes one incoming value to a small callback picked by kind, casting captured to the object
 * that callback acts on. invoke sorts kinds by the value they expect: a Boolean for 4 and 12, a
 * nullable String for 7 and 11, a Result for 8 to 10 whose value goes to consumeValue, and a
 * StringBuilder for 13. The casts throw if a kind is paired with the wrong captured object or
 * argument type, and a kind outside these lists does nothing.
 */
package app.dispatch

import app.push.TypesUpdateCallback

import com.soltanex.android.application.gui.TriStateToggleButton
import com.soltanex.android.location.PurgeLocationsService
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.gson.JsonArray
import com.valteno.android.weatherops.application.MainActivity
import com.valteno.android.weatherops.application.WxOpsApplication
import com.valteno.android.weatherops.fragments.asset.add.AddAssetActivity
import com.valteno.android.weatherops.fragments.asset.add.AddAssetFragment
import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.fragments.support.SupportFragment
import com.valteno.android.weatherops.helpers.WxOpsAlertTypeHelper
import com.valteno.android.weatherops.model.WxOpsCompany
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

import kotlin.jvm.internal.Lambda

/**
 * One function object standing for many small callbacks; [kind] selects the
 * callback and [captured] is the object it works on.
 */
class CallbackDispatcher(@JvmField val captured: Any?, @JvmField val kind: Int,
    @JvmField val then: ((TriStateToggleButton, Any?) -> Unit)? = null) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            4, 12 -> onBooleanResult(p1 as Boolean)
            7, 11 -> onStringResult(p1 as String?)
            // getOrNull turns a failed Result into null, and every branch of consumeValue then
            // skips its work.
            8, 9, 10 -> (p1 as Result<*>).getOrNull().consumeValue()
            13 -> {
                val log = p1 as StringBuilder
                (captured as SupportFragment).sendLog(log)
            }
        }
    }

    /**
     * Runs on the unwrapped Result value: kinds 8 and 9 expect a company, and any other kind here,
     * which is 10 from invoke, expects a list of assets.
     */
    fun Any?.consumeValue() {
        when (kind) {
            8 -> {
                val company = this as WxOpsCompany?
                if (company != null) {
                    val application = captured as WxOpsApplication
                    // A null metwatch flag counts as false, so premium types are left out.
                    val isMetwatch = company.metwatch() ?: false
                    val helper = WxOpsAlertTypeHelper()
                    val alertTypes = application.alertTypesToAdd()
                    val pushTypes = GsonHelper.arrayListToJson(PushManager.wdtTypes())
                    val opsTypes = GsonHelper.arrayListToJson(helper.weatherOpsTypes())
                    val premiumTypes = if (isMetwatch) GsonHelper.arrayListToJson(helper.weatherOpsPremiumTypes())
                    else JsonArray()
                    // The combined array holds, in order, the application's alert types, the ops
                    // types, the premium types (empty unless metwatch) and the push types, and is
                    // then passed to readTypes.
                    val allTypes = JsonArray()
                    allTypes.addAll(alertTypes)
                    allTypes.addAll(opsTypes)
                    allTypes.addAll(premiumTypes)
                    allTypes.addAll(pushTypes)
                    PushManager.readTypes(TypesUpdateCallback(allTypes, 2))
                }
            }
            9 -> {
                val company = this as WxOpsCompany?
                if (company != null) {
                    val searchView = (captured as AddAssetActivity).searchView
                    if (searchView != null) {
                        // For a company named North, the hint reads "North Assets". A missing
                        // search view leaves the hint as it was.
                        searchView.queryHint = String.format("%s Assets", company.name())
                    }
                }
            }
            else -> {
                val assets = this as List<*>?
                if (assets != null) {
                    val fragment = captured as AddAssetFragment
                    // The list is cast unchecked to assets, and the filtered result replaces
                    // fragment.assets before updateList runs.
                    fragment.assets = fragment.filterAssets(assets as List<WxOpsCompanyAsset>)
                    fragment.updateList()
                }
            }
        }
    }

    fun onStringResult(text: String?) {
        when (kind) {
            // Kind 7 writes the header only when isValid accepts the text; otherwise the header
            // keeps its old text. Kind 11 goes to the else branch.
            7 -> if (text.isValid()) {
                (captured as MainActivity).headerDetail.text = text
            }
            else -> {
                // The button is always released and tinted, then the caller's block gets the
                // button and the result text.
                val button = captured as TriStateToggleButton
                button.isPressed = false
                button.setColorFilter(-16777216)
                then?.invoke(button, text)
            }
        }
    }

    fun onBooleanResult(success: Boolean) {
        when (kind) {
            // Kind 4 picks between continuing and finishing the purge. Kind 12 acts only on
            // success, so a false result leaves the range ring unfinished.
            4 -> if (success) {
                (captured as PurgeLocationsService).continueProcessing()
            } else {
                (captured as PurgeLocationsService).finishProcessing()
            }
            else -> if (success) {
                (captured as SettingsRangeRings).finishRangeRing()
            }
        }
    }
}
