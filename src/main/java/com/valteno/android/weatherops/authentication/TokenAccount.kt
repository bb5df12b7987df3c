/*
 * Describes an account that holds a token and derives its claims, validity and signed-in state
 * from it.
 */
package com.valteno.android.weatherops.authentication

import kotlin.Result
import org.jose4j.jwt.JwtClaims

interface TokenAccount {
    val commanderHost: String
    val username: String
    var token: String?
    val jwtClaims: JwtClaims? get() = token?.jwtClaims
    /**
     * Missing claims count as invalid, and an expired token still counts as signedIn but not as
     * isValid.
     */
    val isValid get() = jwtClaims?.let{ !it.expired } ?: false
    val signedIn get() = token != null

    fun signIn(completion: (Result<String?>) -> Unit)
    fun signOut(completion: (Result<String?>) -> Unit)
    fun updateToken(completion: (Result<String?>) -> Unit)
}
