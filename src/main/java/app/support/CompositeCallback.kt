/*
 * Packs several unrelated callbacks into one class, where caseIndex decides how the four untyped
 * fields are cast when it is invoked. Case 0 shares a screenshot. Cases 1 to 3 unwrap a Result for
 * handleResult, which caches products or draws range rings. Other indexes go to the Throwable
 * overload, which copies a finished Deferred into a TaskCompletionSource. Callers must pass field
 * types that match the index, or the casts throw ClassCastException.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import com.soltanex.android.utils.helpers.BitmapHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.TaskCompletionSource
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.map.MapLocationGroup
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsProduct
import java.util.concurrent.CancellationException
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred

/** Callback that handles its argument in one of several ways, chosen by [caseIndex]. */
class CompositeCallback(
    val owner: Any?,
    val caseIndex: Int,
    val argument: Any?,
    val callback: Any?
) : (Any?) -> Unit {

    /**
     * Sets up case 1 with the session as owner and the product key as argument, to be looked up
     * once the product list arrives.
     */
    constructor(
        session: WxOpsSession,
        callback: (WxOpsProduct?) -> Unit,
        productKey: String
    ) : this(session, 1, productKey, callback)

    override fun invoke(result: Any?) {
        when (caseIndex) {
            // Case 0 needs owner to be a Context and argument and callback to be strings; a null
            // bitmap returns without sharing.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val bitmap = result as Bitmap? ?: return
                BitmapHelper.shareScreenshot(
                    owner as Context,
                    bitmap,
                    argument as String,
                    callback as String
                )
            }

            // A failed Result becomes null through getOrNull, so case 1 caches an empty list and
            // cases 2 and 3 do nothing.
            1, 2, 3 -> handleResult((result as Result<*>).getOrNull())
            // The cast selects the Throwable? overload at compile time, so this reaches the
            // Deferred bridge rather than recursing.
            4 -> invoke((result as Throwable?))
            else -> invoke((result as Throwable?))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun handleResult(value: Any?) {
        when (caseIndex) {
            // Even a null list replaces WxOpsSession.products (as an empty list) before the
            // callback gets the lookup result for the key.
            1 -> {
                // The element types are left open; the lists are only handed on.
                val products = value as List<Nothing>? ?: emptyList()
                WxOpsSession.products = products
                (callback as (Any?) -> Unit).invoke(
                    WxOpsSession.findProduct(argument as String)
                )
            }
            // Case 2 takes one company asset as owner and draws its rings only if ringGroupFrom
            // yields a non-empty group.
            2 -> {
                val imageMasks = value as List<Nothing>? ?: return
                val company = owner as WxOpsCompanyAsset
                val locationsGroup = argument as MapLocationGroup
                val googleMap = callback as GoogleMap
                val rangeRingsGroup = company.ringGroupFrom(imageMasks)
                if (rangeRingsGroup.isNotEmpty()) {
                    locationsGroup.initPolygonRangeRings(
                        googleMap,
                        rangeRingsGroup
                    )
                }
            }
            else -> {
                // Case 3 repeats this for every asset in a list, onto the same group and map,
                // skipping assets with no rings.
                val imageMasks = value as List<Nothing>? ?: return
                val companyAssets = owner as List<WxOpsCompanyAsset>
                val locationsGroup = argument as MapLocationGroup
                val googleMap = callback as GoogleMap
                for (companyAsset in companyAssets) {
                    val rangeRingsGroup = companyAsset.ringGroupFrom(imageMasks)
                    if (rangeRingsGroup.isNotEmpty()) {
                        locationsGroup.initPolygonRangeRings(
                            googleMap,
                            rangeRingsGroup
                        )
                    }
                }
            }
        }
    }

    /**
     * Bridges a finished Deferred into a TaskCompletionSource.
     */
    @Suppress("UNCHECKED_CAST")
    fun invoke(throwable: Throwable?) {
        // Every index takes this branch; a cancellation cancels the token source in owner and
        // leaves the task uncompleted.
        when (caseIndex) {
            else -> if (throwable is CancellationException) {
                (owner as CancellationTokenSource).cancel()
            } else {
                // The Deferred must already be complete, since getCompletionExceptionOrNull and
                // getCompleted throw IllegalStateException otherwise.
                val deferred = (argument as Deferred<Any?>)
                val completionException = deferred.getCompletionExceptionOrNull()
                // setException takes only an Exception, so an Error or other non-Exception
                // throwable is wrapped in RuntimeExecutionException.
                if (completionException == null) {
                    (callback as TaskCompletionSource<Any?>)
                        .setResult(deferred.getCompleted())
                } else {
                    (callback as TaskCompletionSource<Any?>).setException(
                        completionException as? Exception
                            ?: RuntimeExecutionException(
                                completionException
                            )
                    )
                }
            }
        }
    }
}
