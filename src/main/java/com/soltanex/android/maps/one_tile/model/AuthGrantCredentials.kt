package com.soltanex.android.maps.one_tile.model

/**
 * Credentials granted by the auth server; requests send them as "Authorization: tokenType
 * accessToken".
 */
data class AuthGrantCredentials(
    val accessToken: String,
    val tokenType: String
)
