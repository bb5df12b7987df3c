package com.valteno.android.weatherops.authentication

import com.valteno.android.weatherops.model.WxOpsCompany
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsProduct
import com.valteno.android.weatherops.model.WxOpsRingGeometry
import okhttp3.Response

/** Result types of the session's refresh and product requests. */
typealias AssetList = List<WxOpsCompanyAsset>
typealias Company = WxOpsCompany
/**
 * These are aliases only. Any List<WxOpsProduct> is a ProductList to the compiler.
 */
typealias ProductList = List<WxOpsProduct>
typealias RangeRingList = List<WxOpsRingGeometry>
/** A product request answers with the raw response and its body bytes. */
typealias ProductID = Response
/**
 * Any ByteArray fits here; the alias adds no check.
 */
typealias ResponseState = ByteArray
