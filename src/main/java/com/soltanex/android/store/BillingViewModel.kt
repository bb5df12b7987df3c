/*
 * Holds billing state as LiveData: the purchase list, the product and SKU detail maps keyed by id,
 * and the id lists offered for purchase. Code in the module assigns through the internal setters,
 * which post each new value to the main thread. Readers query the current snapshot or observe
 * livePurchases and the two event streams.
 */
package com.soltanex.android.store

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.soltanex.android.utils.events.Event

/**
 * View model holding the purchases and product details of the billing flow.
 * See also [BillingManager].
 */
class BillingViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        /**
         * Builds a new instance straight from the application-wide AndroidViewModelFactory. No
         * ViewModelStore is involved, so every call yields a separate object.
         */
        internal fun create(activity: Activity): BillingViewModel {
            val application = activity.application
            return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(BillingViewModel::class.java)
        }

        /**
         * Returns the instance held by BillingManager rather than creating one.
         */
        fun getInstance(): BillingViewModel = BillingManager.getInstance().billingViewModel
    }

    val eventPurchasesUpdated = MutableLiveData<Event<List<String>>>()
    val eventSubscriptionExpired = MutableLiveData<Event<String>>()

    // MARK: - Observables Purchases
    private val _livePurchases = MutableLiveData<List<Purchase>>()
    val livePurchases: LiveData<List<Purchase>> get() = _livePurchases
    fun isPurchased(productId: String) = getPurchase(productId) != null
    /**
     * Null both before any list has been posted and when no purchase lists the id; a purchase
     * covering several products matches each of them.
     */
    fun getPurchase(productId: String) = _livePurchases.value?.firstOrNull { it.products.contains(productId) }
    fun getPurchasedProductIds(): Set<String> {
        // Flattens the product ids of every purchase; the set drops an id that appears in two
        // purchases.
        return _livePurchases.value?.flatMap { it.products }?.toSet() ?: emptySet()
    }

    // MARK: - Observables ProductDetails
    private val productDetailsMap = MutableLiveData<Map<String, ProductDetails>>()
    var inAppProductsForPurchase: List<String> = emptyList()
        internal set
    var subscriptionsForPurchase: List<String> = emptyList()
        internal set

    // MARK: - Observables SkuDetails
    private val skuDetailsMap = MutableLiveData<Map<String, SkuDetails>>()

    // MARK: - Insertion
    internal var productDetails: Map<String, ProductDetails>
        get() = productDetailsMap.value ?: emptyMap()
        set(value) = productDetailsMap.postValue(value)
    /**
     * Assignment uses postValue, so a lookup made right after setting productDetails can still see
     * the previous map until the main thread applies the new one.
     */
    internal fun getProductDetails(productId: String) = productDetailsMap.value?.get(productId)

    internal var skuDetails: Map<String, SkuDetails>
        get() = skuDetailsMap.value ?: emptyMap()
        set(value) = skuDetailsMap.postValue(value)
    internal fun getSkuDetails(sku: String) = skuDetailsMap.value?.get(sku)

    var purchases: List<Purchase>
        get() = _livePurchases.value ?: emptyList()
        internal set(value) = _livePurchases.postValue(value)
}
