package com.soltanex.android.maps.one_tile.model.repo

/**
 * The body posted to the auth server to exchange client credentials for an access token.
 */
data class GrantCredentialsRequest(
    val audienceID: String,
    val clientID: String,
    val secretID: String
)
