/*
 * Wraps the Play Billing client in one process-wide object that connects, loads the product
 * catalog, acknowledges purchases and records ownership as boolean flags in Prefs. configure must
 * run first: it fills the lateinit billingViewModel, stores weak references to the application and
 * the process lifecycle scope, and registers for process lifecycle events. A successful connection
 * reaches onBillingSetupFinished, then queryProductDetails, which queries purchases and then loads
 * either ProductDetails or, when isSubscriptionsSupported is false, legacy SkuDetails. Purchases
 * flow into processPurchases, which sets a flag per owned product and then clears flags for
 * configured subscriptions absent from the list. isProductPurchased reads only those flags.
 */
package com.soltanex.android.store

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.networking.CoroutineQueue
import com.soltanex.android.utils.Loggable
import com.soltanex.android.utils.events.Event
import com.soltanex.android.utils.events.VoidEvent
import com.soltanex.android.utils.extensions.falseIfNull
import com.soltanex.android.utils.helpers.CryptoHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.billing.sku.EnqueueProcessPurchasesLambda
import store.billing.sku.EnqueueSetupLambda
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The same object listens for connection state, purchase updates and process lifecycle, so every
 * BillingClient callback and lifecycle event lands on the instance returned by getInstance.
 */
class BillingManager private constructor() : BillingClientStateListener,
    PurchasesUpdatedListener,
    DefaultLifecycleObserver,
    Loggable {

    companion object {
        /**
         * Volatile makes a write from one thread visible to the lock-free first read in
         * getInstance on other threads.
         */
        @Volatile
        private var instance: BillingManager? = null

        fun getInstance(): BillingManager {
            // Double-checked locking: the outer read skips the lock once an instance exists, and
            // the inner read stops two threads that both saw null from each creating a manager.
            return instance ?: synchronized(this) {
                instance ?: BillingManager().also { instance = it }
            }
        }
    }

    // region Property

    private var billingClient: BillingClient? = null
    /**
     * Back-off before reconnecting; onBillingServiceDisconnected doubles it on every disconnect.
     */
    private var retryDelayMillis = 30000L // 30 seconds
    /**
     * Weak references keep the singleton from holding the Application or the lifecycle scope
     * alive; once either is gone, connect returns early and every scope?.launch is skipped.
     */
    private var applicationRef: WeakReference<Application>? = null
    private var scopeRef: WeakReference<CoroutineScope>? = null

    // endregion

    // region Live Data

    val eventStoreSetupCompleted = MutableLiveData<VoidEvent>()
    /**
     * Posted only from onPurchasesUpdated, for every response code other than OK.
     */
    val eventStoreError = MutableLiveData<Event<BillingResult>>()

    // endregion

    internal lateinit var billingViewModel: BillingViewModel

    internal val queue = CoroutineQueue()

    override val loggingTag: String = "BillingManager"

    /**
     * A null value makes every `logging == true` check false, so the log calls in this class are
     * skipped as written.
     */
    override val logging: Boolean?
        get() = null

    /**
     * Null before configure or after the scope is collected.
     */
    val scope: CoroutineScope?
        get() = scopeRef?.get()

    // region BillingClient

    fun connect() {
        // An existing client is reused; a new one is built only after onDestroy sets the field
        // back to null.
        if (billingClient != null) return
        // Before configure, applicationRef is null and this is a no-op.
        val application = applicationRef?.get() ?: return

        // Initialize BillingClient
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // A freshly built client is not ready, so this normally starts the connection; its result
        // arrives in onBillingSetupFinished or onBillingServiceDisconnected.
        if (!isClientReady()) {
            if (logging == true) log("BillingClient: Start connection...")
            billingClient?.startConnection(this)
        }
    }

    /**
     * Returns without launching anything when either id is empty, when no stored purchase matches
     * oldProductId, or when details for newProductId are missing.
     */
    fun changeSubscriptionTier(activity: Activity, newProductId: String, oldProductId: String) {
        if (isSubscriptionsSupported()) {
            if (newProductId.isNotEmpty() && oldProductId.isNotEmpty()) {
                // The old plan's purchase token is required for the replacement; without a stored
                // purchase there is nothing to replace.
                val updateParams = buildSubscriptionUpdateParams(oldProductId) ?: return
                val paramsNewSku = buildProductDetailsParams(newProductId) ?: return

                val flowParams = BillingFlowParams.newBuilder()
                    .setSubscriptionUpdateParams(updateParams)
                    .setProductDetailsParamsList(listOf(paramsNewSku))
                    .build()

                launchBillingFlow(activity, flowParams)
            }

        } else {
            // Legacy path: the new plan is described by SkuDetails loaded during setup instead of
            // ProductDetails.
            if (newProductId.isNotEmpty() && oldProductId.isNotEmpty()) {
                val updateParams = buildSubscriptionUpdateParams(oldProductId) ?: return
                val paramsNewSku = billingViewModel.getSkuDetails(newProductId) ?: return

                val flowParams = BillingFlowParams.newBuilder()
                    .setSubscriptionUpdateParams(updateParams)
                    .setSkuDetails(paramsNewSku)
                    .build()

                launchBillingFlow(activity, flowParams)
            }
        }
    }

    fun configure(
        application: Application,
        inAppProducts: List<String>,
        subscriptions: List<String>
    ) {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(this)

        scopeRef = WeakReference(lifecycleOwner.lifecycleScope)
        applicationRef = WeakReference(application)

        // The factory's create makes a new BillingViewModel on each call, so calling configure
        // again drops previously loaded details and purchases.
        billingViewModel =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(BillingViewModel::class.java)
        billingViewModel.apply {
            this.inAppProductsForPurchase = inAppProducts
            this.subscriptionsForPurchase = subscriptions
        }

        // When already connected the catalog loads now; otherwise it loads from
        // onBillingSetupFinished once the connection succeeds.
        if (isClientReady()) queryProductDetails() else connect()
    }

    // endregion

    // region Utils

    fun isSubscriptionsSupported(): Boolean {
        // With no client this returns false, so every caller before connecting takes the
        // SkuDetails branch.
        val billingResult = billingClient?.isFeatureSupported("fff")
        return billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Returns null when details are not loaded or when the product has no subscription offers, as
     * with INAPP products.
     */
    fun buildProductDetailsParams(productId: String): BillingFlowParams.ProductDetailsParams? {
        val productDetails = billingViewModel.getProductDetails(productId) ?: return null
        // Only the first subscription offer's token is used.
        val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken

        return offerToken?.let {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(it)
                .build()
        }
    }

    fun enableInAppMessaging(activity: Activity) {
        if (!isClientReady()) return

        val messageParams =
            InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build()

        // The result callback is empty, so whether a message was shown is ignored.
        billingClient?.showInAppMessages(activity, messageParams) { }
    }

    /**
     * Returns null when no stored purchase exists for productId.
     */
    fun buildSubscriptionUpdateParams(productId: String): SubscriptionUpdateParams? {
        val purchase = billingViewModel.getPurchase(productId)
        return purchase?.let {
            // When we are upgrading/downgrading our subscription, the purchase token the developer
            // provides in the new SubscriptionUpdateParams should correspond to
            // the existing plan with which the user is subscribed to.
            SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(it.purchaseToken)
                .setSubscriptionReplacementMode(SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                .build()
        }
    }

    /**
     * The response code is only logged; the purchase outcome arrives separately in
     * onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        if (!isClientReady()) {
            if (logging == true) log("launchBillingFlow: BillingClient is not ready")
            return
        }
        val billingResult = billingClient?.launchBillingFlow(activity, params) ?: return
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (logging == true) log("launchBillingFlow: BillingResponse $responseCode $debugMessage")
    }

    fun getFormattedPrice(productId: String): String? {
        if (isSubscriptionsSupported()) {
            val productDetails = billingViewModel.getProductDetails(productId) ?: return null

            return when (productDetails.productType) {
                BillingClient.ProductType.SUBS -> {
                    // All pricing phases of all offers are flattened in order and the first is
                    // taken; for a first offer with a free trial phase followed by a paid phase,
                    // the trial phase's formatted price is returned.
                    productDetails.subscriptionOfferDetails
                        ?.flatMap {
                            it.pricingPhases.pricingPhaseList.map { pricingPhase ->
                                pricingPhase.formattedPrice
                            }
                        }
                        ?.firstOrNull()
                }

                BillingClient.ProductType.INAPP -> {
                    productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                }

                else -> null
            }
        } else {
            // Legacy path: price text comes from the SkuDetails loaded during setup.
            return billingViewModel.getSkuDetails(productId)?.price
        }
    }

    // endregion

    // region Private Methods

    private fun queryProductDetails() {
        if (!isClientReady()) return

        // Once the catalog for the active path is loaded, the method returns before re-querying,
        // which also skips queryPurchases.
        if (if (isSubscriptionsSupported()) {
                billingViewModel.productDetails.isNotEmpty()
            } else {
                billingViewModel.skuDetails.isNotEmpty()
            }) return


        // Purchases are queried independently of the catalog, so their callbacks may arrive in
        // either order.
        queryPurchases()

        val client = billingClient ?: return

        if (isSubscriptionsSupported()) {
            if (logging == true) log("querySkuDetails")

            // One request carries every INAPP id followed by every SUBS id.
            val queryProductDetailsParamsList =
                mutableListOf<QueryProductDetailsParams.Product>().apply {
                    for (product in billingViewModel.inAppProductsForPurchase) {
                        add(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(product)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    }

                    for (product in billingViewModel.subscriptionsForPurchase) {
                        add(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(product)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    }
                }

            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductDetailsParamsList)
                .build()

            client.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Replaces the whole map keyed by productId; for duplicate ids, associateBy
                    // keeps the last entry.
                    billingViewModel.productDetails = productDetailsList.associateBy { it.productId }
                    // Posted only on OK; on failure the map stays empty, so a later call retries
                    // the query.
                    eventStoreSetupCompleted.postValue(VoidEvent())
                }
            }

        } else {
            // Legacy catalog loading runs on the IO dispatcher with the connected client.
            scope?.launch(Dispatchers.IO) {
                EnqueueSetupLambda(client)
            }
        }
    }

    private fun queryPurchases() {
        // takeIf ties the client to readiness, so a built but unconnected client is treated like
        // no client.
        val client = billingClient?.takeIf { isClientReady() } ?: run {
            if (logging == true) log("queryPurchases: BillingClient is not ready")
            return
        }

        if (logging == true) log("queryPurchases: SUBS")

        // Only subscription purchases are requested here.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // The response code is ignored, so whatever list arrives goes to processPurchases, which
        // suspends and writes Prefs, hence the IO dispatcher.
        client.queryPurchasesAsync(params) { _, purchases ->
            scope?.launch(Dispatchers.IO) {
                processPurchases(purchases)
            }
        }
    }

    private suspend fun querySkuDetailsAsync(client: BillingClient): List<SkuDetails> =
        withContext(Dispatchers.IO) {
            val inAppSkuDetails = querySkuDetailsAsync(
                client,
                BillingClient.SkuType.INAPP,
                billingViewModel.inAppProductsForPurchase
            )
            val subscriptionSkuDetails = querySkuDetailsAsync(
                client,
                BillingClient.SkuType.SUBS,
                billingViewModel.subscriptionsForPurchase
            )
            // Null results count as empty, and the combined list holds in-app entries before
            // subscriptions.
            inAppSkuDetails.orEmpty() + subscriptionSkuDetails.orEmpty()
        }

    internal suspend fun querySkuDetailsAsync(
        client: BillingClient,
        skuType: String,
        skuList: List<String>
    ): List<SkuDetails>? {
        // Bridges the callback API to a suspend call; the response code is ignored and a null list
        // is returned as null.
        return suspendCoroutine { continuation ->
            val params = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(skuList)
                .build()

            if (logging == true) log("querySkuDetailsAsync")

            client.querySkuDetailsAsync(params) { _, skuDetailsList ->
                continuation.resume(skuDetailsList)
            }
        }
    }

    internal suspend fun processPurchases(purchases: List<Purchase>?) {
        // Null is treated as an empty list, which matters for the expiry check below.
        val purchaseList = purchases ?: emptyList()
        if (logging == true) log("processPurchases: ${purchaseList.size} purchase(s)")

        // When the list equals the last stored one, acknowledgement and flag writes are skipped,
        // but the expiry check still runs.
        if (billingViewModel.purchases == purchaseList) {
            if (logging == true) log("processPurchases: Purchase list has not changed")
            notifyExpiredSubscriptions(purchaseList)
            return
        }

        for (purchase in purchaseList) {
            // Pending and other non-purchased states are neither acknowledged nor marked as owned.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue

            // Suspends until the acknowledge callback resumes; the Boolean result is not used, so
            // flags are written either way.
            acknowledgePurchase(purchase)

            // Mark every product of the purchase as owned
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                for (productId in purchase.products) {
                    val encrypt = CryptoHelper.encryptMD5(productId)
                    // A flag that is already true causes no write, so repeated purchase lists do
                    // not touch Prefs.
                    if (!Prefs.booleanForKeyWithDefault(encrypt, false)) {
                        Prefs.setBooleanForKey(true, encrypt)
                        Prefs.commitSynchronously()
                    }
                }
            }
        }

        // Stored before the expiry check, so an identical list next time takes the early return
        // above.
        billingViewModel.purchases = purchaseList

        var acknowledged = 0
        var unacknowledged = 0
        for (purchase in purchaseList) {
            // These counts are only logged.
            if (purchase.isAcknowledged) acknowledged++ else unacknowledged++
        }
        if (logging == true) log("logAcknowledgementStatus: acknowledged=$acknowledged unacknowledged=$unacknowledged")

        // For an empty list, every configured subscription whose flag is true gets cleared and
        // reported.
        notifyExpiredSubscriptions(purchaseList)
    }

    private suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        // Resumes with true only when the acknowledge call returns OK.
        return suspendCoroutine { continuation ->

            val isPurchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            if (isPurchased && !purchase.isAcknowledged) {
                if (logging == true) log("acknowledgePurchase")

                val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient?.acknowledgePurchase(acknowledgeParams) { billingResult ->
                    continuation.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                }
            } else {
                // Already acknowledged or non-purchased items resume with false without calling
                // the client.
                continuation.resume(false)
            }
        }
    }

    // endregion

    // region Public Methods

    fun isClientReady(): Boolean = billingClient?.isReady.falseIfNull()

    /**
     * Reads only the local flag, so it answers without a connection and reflects the most recent
     * processPurchases or expiry check.
     */
    fun isProductPurchased(productId: String): Boolean {
        val encrypt = CryptoHelper.encryptMD5(productId)
        val result = Prefs.booleanForKeyWithDefault(encrypt, false)
        if (logging == true) {
            val logMessage = if (result) {
                String.format(
                    "Purchase query successful for %s, encrypt %s",
                    productId,
                    encrypt
                )
            } else {
                String.format("Purchase query failed for %s, encrypt %s", productId, encrypt)
            }
            log(logMessage)
        }

        return result
    }

    // Function to handle expired subscriptions
    fun notifyExpiredSubscriptions(purchases: List<Purchase>) {
        val activeSubscriptions = ArrayList<String>()
        for (purchase in purchases) {
            activeSubscriptions.addAll(purchase.products)
        }
        val activeSubscriptionsSet = activeSubscriptions.toSet()
        val expiredSubscriptions = ArrayList<String>()

        // With subscriptionsForPurchase [a, b] and purchases listing only a, b is marked expired.
        for (subscription in billingViewModel.subscriptionsForPurchase) {
            if (!activeSubscriptionsSet.contains(subscription)) {
                expiredSubscriptions.add(subscription)
            }
        }

        for (productId in expiredSubscriptions) {
            val encrypt = CryptoHelper.encryptMD5(productId)
            // Only flags that flip from true to false post an event, so repeated calls do not
            // repeat events for the same product.
            if (Prefs.booleanForKeyWithDefault(encrypt, false)) {
                Prefs.setBooleanForKey(false, encrypt)
                Prefs.synchronize()
                billingViewModel.eventSubscriptionExpired.postValue(Event(productId))
            }
        }
    }

    /**
     * Uses the ProductDetails flow when isSubscriptionsSupported is true, otherwise the legacy
     * SkuDetails flow; it does nothing when the needed details are missing.
     */
    fun purchaseAsync(activity: Activity, productId: String) {
        if (isSubscriptionsSupported()) {
            val productParams = buildProductDetailsParams(productId) ?: return

            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams))
                .build()

            launchBillingFlow(activity, flowParams)
        } else {
            billingViewModel.getSkuDetails(productId)?.also { skuDetails ->
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()

                launchBillingFlow(activity, flowParams)
            }
        }
    }

    // endregion

    // region BillingClientStateListener

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (logging == true) log("onBillingSetupFinished")
        // Non-OK setup results are only logged; no query or retry follows here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryProductDetails()
        }
    }

    override fun onBillingServiceDisconnected() {
        if (logging == true) log("onBillingServiceDisconnected")
        // Dispatchers.Main posts the block, so the doubling below normally runs before delay reads
        // the field: starting from 30000, the first wait is 60000 ms and the next 120000 ms.
        scope?.launch(Dispatchers.Main) {
            // Reconnect after the current back-off delay
            delay(retryDelayMillis)
            // Restarts on the same client; if onDestroy has already cleared it, nothing happens.
            billingClient?.startConnection(this@BillingManager)
        }

        retryDelayMillis *= 2
    }

    // endregion

    // region PurchasesUpdatedListener

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode

        if (logging == true)
            log(String.format("onPurchasesUpdated: %s %s", responseCode, billingResult.debugMessage))

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A mutable copy of the updated purchases goes to EnqueueProcessPurchasesLambda on
                // the IO dispatcher; a null list stays null.
                scope?.launch(Dispatchers.IO) {
                    EnqueueProcessPurchasesLambda(purchases?.toMutableList())
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                if (logging == true) log("onPurchasesUpdated: User canceled the purchase")
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                if (logging == true) log("onPurchasesUpdated: The user already owns this item")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                if (logging == true) log("onPurchasesUpdated: A developer error means that Google Play does not recognize the configuration. " +
                        "If you are just getting started, make sure you have configured the application correctly in the Google Play Console. " +
                        "The SKU product ID must match and the APK you are using must be signed with release keys.")
            }

            else -> Unit
        }

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            // Uses setValue, which must run on the main thread; USER_CANCELED and
            // ITEM_ALREADY_OWNED also produce an error event.
            eventStoreError.value = Event(billingResult)
        }
    }

    // endregion

    // region DefaultLifecycleObserver

    override fun onCreate(owner: LifecycleOwner) {
        if (logging == true) log("onCreate (LifecycleOwner)")
        // Builds and connects the client when the process starts, provided configure has already
        // stored the application.
        connect()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (logging == true) log("onResume (LifecycleOwner)")

        // Refreshes subscription purchases each time the app returns to the foreground, so
        // expirations are noticed then.
        queryPurchases()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (logging == true) log("onDestroy (LifecycleOwner)")

        if (isClientReady()){
            if (logging == true) log("BillingClient can only be used once, closing connection.")

            billingClient?.endConnection()
            // Clearing the field lets connect build a fresh client instead of returning early on
            // the ended one.
            billingClient = null
        }
    }

    // endregion
}
