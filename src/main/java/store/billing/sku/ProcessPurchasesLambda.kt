/*
 * Passes the possibly null purchase list straight to processPurchases, for use from queued jobs.
 */
package store.billing.sku

import com.android.billingclient.api.Purchase
import com.soltanex.android.store.BillingManager

internal suspend fun BillingManager.ProcessPurchasesLambda(purchases: MutableList<Purchase>?) {
    processPurchases(purchases)
}
