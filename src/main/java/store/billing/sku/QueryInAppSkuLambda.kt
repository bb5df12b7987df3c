/*
 * Looks up in-app product details for skuIds through querySkuDetailsAsync.
 */
package store.billing.sku

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.soltanex.android.store.BillingManager

suspend fun BillingManager.QueryInAppSkuLambda(client: BillingClient, skuIds:List<String>)
:MutableList<SkuDetails> {
    // A null result becomes an empty mutable list, so callers never see null.
    return querySkuDetailsAsync(client,
        BillingClient.SkuType.INAPP,
        skuIds
    ).orEmpty().toMutableList()
}
