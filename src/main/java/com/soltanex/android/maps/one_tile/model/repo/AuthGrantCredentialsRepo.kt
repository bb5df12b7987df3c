package com.soltanex.android.maps.one_tile.model.repo

import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials

/**
 * The auth server's response body.
 */
data class AuthGrantCredentialsRepo(
    val result: AuthGrantCredentials
)
