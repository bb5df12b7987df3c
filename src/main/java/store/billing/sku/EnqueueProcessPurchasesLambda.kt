/*
 * Hands purchase processing to queue as a job instead of running ProcessPurchasesLambda directly.
 */
package store.billing.sku

import com.android.billingclient.api.Purchase
import com.soltanex.android.store.BillingManager

internal suspend fun BillingManager.EnqueueProcessPurchasesLambda(purchases: MutableList<Purchase>?) {
    queue.enqueue {
        ProcessPurchasesLambda(purchases)
    }
}
