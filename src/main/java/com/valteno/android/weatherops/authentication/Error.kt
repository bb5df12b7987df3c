/*
 * Groups the authentication failures into one sealed exception hierarchy, so a when over Error can
 * cover every case. Each subtype has a default message, and every one except Null is localized.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.utils.extensions.localize

sealed class Error(message: String) : kotlin.Exception(message) {
    class AuthenticationFailed(message: String = "errAuthenticationFailed".localize()) : Error(message)
    class Cancelled(message: String = "cancelled".localize()) : Error(message)
    class Null(message: String = "null") : Error(message)
    class InvalidResponse(message: String = "errInvalidResponse".localize()) : Error(message)
    class NetworkError(message: String = "errNetworkError".localize()) : Error(message)
    class NoCompanyError(message: String = "No Company".localize()) : Error(message)
    class NoTokenError(message: String = "Company ID not set.".localize()) : Error(message)
}
