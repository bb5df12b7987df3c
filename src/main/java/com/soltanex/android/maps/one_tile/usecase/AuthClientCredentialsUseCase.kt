/*
 * Contract for getting a client-credentials grant; in the implementation shown, each null argument
 * falls back to a BuildConfig value.
 */
package com.soltanex.android.maps.one_tile.usecase

import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials
import com.soltanex.android.maps.one_tile.model.DataResult

interface AuthClientCredentialsUseCase {

    suspend fun authenticate(
        clientID     : String? = null,
        clientSecret : String? = null,
        audience     : String? = null,
    ) : DataResult<AuthGrantCredentials>

}
