package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.utils.BuildInfo
import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.WxOpsCompany
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsProduct
import com.valteno.android.weatherops.model.WxOpsRingGeometry
import app.location.callbacks.ResultMapper
import app.support.CompositeCallback
import tokens.TokenRefreshCallback
import java.util.NoSuchElementException
import java.util.Observable
import java.util.UUID
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Manages the singleton user session for the app.
 */
object WxOpsSession : Observable() {

    /**
     * Base JSON API URL.  Points to either the staging or production depending on how the app is built.
     */
    val baseUrl = if (BuildInfo.USE_PRODUCTION_URLS) "https://api.stormdesk.example/" else "https://api.staging.stormdesk.example/"

    /**
     * Null means signed out; setAccount clears the company whenever this becomes null.
     */
    var currentAccount: TokenAccount? = null

    var currentCompany: WxOpsCompany? = null

    /**
     * Stays null until a product list is loaded, and findProduct with a completion treats null as
     * "load first".
     */
    internal var products: List<WxOpsProduct>? = null

    /**
     * Archive URL of the latest report for a product and asset, or null when no company is known.
     */
    internal fun url(productId: String, assetId: String): String? {
        // Without a company_id claim there is no archive path, so callers get null rather than a
        // URL with a blank segment.
        val companyId = companyIdentifier ?: return null
        // For product "p1", company 7 and asset "a2" this gives
        // ".../reports/product/p1/company/7/asset/a2/latest".
        return String.format("%s%s", "https://archive.stormdesk.example/",
            String.format("reports/product/%s/company/%s/asset/%s/latest", productId, companyId, assetId))
    }

    /**
     * Archive URL of the latest report for a product, or null when no company is known.
     */
    internal fun url(productId: String): String? {
        // Same rule as the asset form: no company id, no URL.
        val companyId = companyIdentifier ?: return null
        return String.format("%s%s", "https://archive.stormdesk.example/",
            String.format("reports/product/%s/company/%s/latest", productId, companyId))
    }

    /**
     * Bearer authorization header for the current account's token, if any.
     */
    internal val authorizationHeader: String?
        get() = currentAccount?.token?.let { "Bearer $it" }

    /**
     * Builds a JSON request carrying the authorization header; a body is only attached for POST and PUT.
     */
    internal fun buildRequest(method: HttpHelper.EnumHttpMethod, uri: String, bodyParameters: JsonObject?): Request {
        val builder = Request.Builder().url(uri)
        builder.addHeader("Content-type", "application/json")

        // With no account or token the request goes out unauthenticated instead of failing here.
        authorizationHeader?.let {
            builder.addHeader("Authorization", it)
        }

        if (bodyParameters != null) {
            val body = bodyParameters.toString().toByteArray(Charsets.UTF_8).toRequestBody(HttpHelper.CONTENT_JSON)

            // A body passed with GET or DELETE is silently dropped; only POST and PUT attach it.
            if (method == HttpHelper.EnumHttpMethod.METHOD_POST) {
                builder.post(body)
            }
            else if (method == HttpHelper.EnumHttpMethod.METHOD_PUT) {
                builder.put(body)
            }
        }

        return builder.build()
    }

    fun getProductId(productId: String,
                     completion: Function3<Response?, ByteArray?, Exception?, Unit>) {
        ensureValidSession(ProductIdRequest(productId, completion))
    }

    fun getProductId(productId: String,
                     assetId: String,
                     completion: Function3<Response?, ByteArray?, Exception?, Unit>) {
        ensureValidSession(ProductIdWithSuffixRequest(productId, assetId, completion))
    }

    internal fun findProduct(slug: String): WxOpsProduct? {
        return try {
            // first throws on no match, which is caught below; a null list yields null without
            // throwing.
            products?.first { it.slug() == slug }
        }
        catch (_ex: NoSuchElementException) {
            null
        }
    }

    fun ensureValidSession(completion: Function1<Boolean, Unit>) {
        // No account means no token can be refreshed, so the completion reports false at once.
        if (currentAccount == null) {
            completion.invoke(false)
            return
        }

        if (isValid()) {
            completion.invoke(true)
        }
        else {
            // An expired or claimless token triggers a refresh; ResultMapper carries the outcome
            // to the same completion.
            currentAccount?.updateToken(ResultMapper(5, completion as (Any?) -> Any?)::invoke)
        }
    }

    fun findProduct(slug: String, completion: Function1<WxOpsProduct?, Unit>) {
        // A loaded list is searched directly, even when it is empty.
        if (products != null) {
            completion.invoke(findProduct(slug))
        }
        else {
            val cb = CompositeCallback(this, completion, slug)
            // An empty suffix asks for the full product list, not the "?mobile" subset.
            ensureValidSession(ProductListRefresher("", cb))
        }
    }

    fun getAccount(): TokenAccount? {
        return currentAccount
    }

    fun getAccountHasGoodPassword(): Boolean {
        val account = currentAccount

        // Only WeatherOpsAccount can check password rules; every other account type, and no
        // account, counts as acceptable.
        if (account is WeatherOpsAccount) {
            return account.passwordMeetsWeatherOpsRequirements
        }

        return true
    }

    /**
     * Getter for the company.
     */
    fun getCompany(): WxOpsCompany? {
        return currentCompany
    }

    /**
     * Returns the currently authenticated account's company identifier or nil if undefined.
     */
    val companyIdentifier: Long? get() {
        return currentAccount?.let {
            // The claim must decode as a Long; any other numeric type gives null.
            it.jwtClaims?.getClaimValue("company_id") as? Long
        }
    }

    fun getCompanyName(completion: Function1<String, Unit>?) {
        if (completion == null) {
            return
        }

        // The callback is not called when neither the cached company nor a refreshed one has a
        // name, or when the refresh fails.
        currentCompany?.name()?.let {
            completion.invoke(it)
        } ?: refreshCompany { r: Result<WxOpsCompany> ->
            r.map { comp ->
                comp.name()?.let {
                    completion.invoke(it)
                }
            }
        }
    }

    /** Returns whether the company has enabled MetWatch for the app.  MetWatch is disabled by default. */
    fun hasMetwatch(): Boolean {
        return currentCompany?.metwatch() ?: false
    }

    /**
     * Returns `true` if the session is valid (not expired).
     */
    fun isValid(): Boolean {
        currentAccount?.let {
            // Missing claims count as expired, so the session is invalid.
            return !it.jwtClaims.expired
        }

        return false
    }

    fun refreshAssets(completion: Function1<Result<List<WxOpsCompanyAsset>>, Unit>) {
        ensureValidSession(AssetListRefresher(completion))
    }

    fun refreshCompany(completion: Function1<Result<WxOpsCompany>, Unit>) {
        ensureValidSession(CompanyRefresher(completion))
    }

    fun refreshRangeRings(completion: Function1<Result<List<WxOpsRingGeometry>>, Unit>) {
        ensureValidSession(RangeRingRefresher(completion))
    }

    fun refreshReports(completion: Function1<Result<List<WxOpsProduct>>, Unit>) {
        ensureValidSession(ProductListRefresher("?mobile", completion))
    }

    fun refreshReportsGetAll(completion: Function1<Result<List<WxOpsProduct>>, Unit>) {
        ensureValidSession(ProductListRefresher("", completion))
    }

    fun refreshToken(completion: Function1<Result<String>, Unit>? = null) {
        currentAccount?.updateToken(TokenRefreshCallback(completion))
    }

    fun resetPassword(username: String?, callBack: Function3<String?, String?, Error?, Unit>) {
        // A null username reports back with all nulls and sends no request.
        if (username == null) {
            callBack(null, null, null)
            return
        }

        val postBody = JsonObject()
        postBody.addProperty("display_name", username)
        postBody.addProperty("active", true)
        // A fresh random token is sent with every reset request.
        postBody.addProperty("token", UUID.randomUUID().toString())

        val builder = requireNotNull(HttpHelper.buildPartialRequest("https://api.stormdesk.example/forgot-password", null, null))
        val request = HttpHelper.setPostBody(builder, postBody).build()

        LocationManager.httpClient.newCall(request)
            .enqueue(ResetPasswordUrlCallback(username, callBack))
    }

    /**
     * Whenever possible, set the account to a [TokenAccount] object.  Use the
     * [WeatherOpsAccount] subclass when possible as this provides better support for
     * password management.
     */
    fun setAccount(value: TokenAccount?) {
        currentAccount = value

        // Clearing the account also drops the company, so a later sign-in fetches its own.
        if (currentAccount == null) {
            currentCompany = null
        }
    }
}
