/*
 * Fetches details for the in-app and subscription products listed on billingViewModel, running
 * each non-empty query as its own async task in the caller's scope, then merges the results keyed
 * by sku and stores the map back on billingViewModel.
 */
package store.billing.sku

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.soltanex.android.store.BillingManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun BillingManager.QuerySkuDetailsLambda(scope: CoroutineScope, client: BillingClient) {
    // Logs whenever the logging flag is set, whatever its value
    logging?.let { log("querySkuDetailsAsync") }

    val skuDetailsMap = mutableMapOf<String, SkuDetails>()
    val tasks = mutableListOf<Deferred<MutableList<SkuDetails>>>()

    val inappProducts = billingViewModel.inAppProductsForPurchase
    // An empty product list starts no task; if both lists are empty, skuDetails is still replaced,
    // with an empty map.
    if(inappProducts.isNotEmpty()) {
        tasks += scope.async {
            QueryInAppSkuLambda(client, inappProducts)
        }
    }

    val subscriptionProducts = billingViewModel.subscriptionsForPurchase
    if(subscriptionProducts.isNotEmpty()) {
        tasks += scope.async {
            QuerySubsSkuLambda(client, subscriptionProducts)
        }
    }

    // awaitAll waits for every task and rethrows the first failure; in-app results merge before
    // subscription ones, so a sku present in both lists keeps its subscription entry.
    tasks.awaitAll().forEach {
        it.forEach { detail ->
            skuDetailsMap[detail.sku] = detail
        }
    }

    billingViewModel.skuDetails = skuDetailsMap
    logging?.let { log("querySkuDetailsAsync: count ${skuDetailsMap.size }") }
}
