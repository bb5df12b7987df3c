/*
 * Looks up subscription details for skuIds, turning a null result into an empty mutable list.
 */
package store.billing.sku

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.soltanex.android.store.BillingManager

suspend fun BillingManager.QuerySubsSkuLambda(client: BillingClient, skuIds:List<String>)
:MutableList<SkuDetails> {
    return querySkuDetailsAsync(
        client,
        BillingClient.SkuType.SUBS,
        skuIds
    ).orEmpty().toMutableList()
}
