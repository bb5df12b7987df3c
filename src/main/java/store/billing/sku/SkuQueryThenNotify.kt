/*
 * Runs the SKU detail query and then posts the setup-completed event.
 */
package store.billing.sku

import com.android.billingclient.api.BillingClient
import com.soltanex.android.store.BillingManager
import com.soltanex.android.utils.events.VoidEvent
import kotlinx.coroutines.coroutineScope

internal suspend fun BillingManager.SkuQueryThenNotify(client: BillingClient) {
    // coroutineScope returns only after the async queries finish, so the event follows the stored
    // details; a failed query throws and skips the post.
    coroutineScope { QuerySkuDetailsLambda(this, client) }
    eventStoreSetupCompleted.postValue(VoidEvent())
}
