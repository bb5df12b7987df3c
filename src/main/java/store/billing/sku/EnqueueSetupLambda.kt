/*
 * Hands the SKU query and setup-completed notification to queue as one job.
 */
package store.billing.sku

import com.android.billingclient.api.BillingClient
import com.soltanex.android.store.BillingManager

internal suspend fun BillingManager.EnqueueSetupLambda(client: BillingClient) {
    queue.enqueue {
        SkuQueryThenNotify(client)
    }
}
