package com.valteno.android.weatherops.authentication

import org.jose4j.jwt.JwtClaims
import org.jose4j.jwt.MalformedClaimException
import org.jose4j.jwt.NumericDate
import org.jose4j.jwt.consumer.InvalidJwtException
import org.jose4j.jwt.consumer.JwtConsumerBuilder

/**
 * A null receiver, a missing exp claim or a malformed exp all count as expired, so callers treat
 * anything unreadable as needing a new token.
 */
internal val JwtClaims?.expired: Boolean
    get() = try {
        this?.expirationTime?.value?.let { it < NumericDate.now().value } ?: true
    } catch (e: MalformedClaimException) {
        e.printStackTrace()
        true
    }

internal val String.jwtClaims: JwtClaims?
    get() = try {
        // Signature, issuer and expiry checks are all skipped: this only decodes the claims for
        // reading, and an unparseable string yields null.
        JwtConsumerBuilder()
            .setSkipAllValidators()
            .setDisableRequireSignature()
            .setSkipSignatureVerification()
            .setAllowedClockSkewInSeconds(60)
            .build()
            .processToClaims(this)
    } catch (e: InvalidJwtException) {
        e.printStackTrace()
        null
    }

/**
 * Validate password against WeatherOps requirements:
 *  (?=.*[A-Za-z]) contains at least one alpha character
 *  (?=.*\d) contains at least one digit
 *  (?=.*[$@$!%*#?&]) contains at least one special character
 *  [A-Za-z\d$@$!%*#?&] at least 8 characters with alpha-numeric or special character mix
 * **/
val String.meetsWeatherOpsRequirements: Boolean
    get() {
        // Lookaheads require one letter, one digit and one listed symbol; the anchored class then
        // forbids any other character and needs at least 8, so "abc12345" fails for lacking a
        // symbol.
        val regex = """^(?=.*[A-Za-z])(?=.*\d)(?=.*[$@$!%*#?&])[A-Za-z\d$@$!%*#?&]{8,}$""".toRegex()
        val matchResult = regex.containsMatchIn(this)
        return matchResult
    }
