/*
 * Builds a new AuthClientCredentialsUseCaseImpl for the given context on each call.
 */
package com.soltanex.android.maps.one_tile.usecase

import android.content.Context

internal object UseCaseManager {

    fun createAuthClientCredentialsUseCase(context: Context) : AuthClientCredentialsUseCase  {
        return AuthClientCredentialsUseCaseImpl(context)
    }

    private var authClientCredentialsUseCase: AuthClientCredentialsUseCase? = null

}
