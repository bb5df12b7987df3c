/*
 * Runs one client-credentials request against the tile auth endpoint and turns it into a
 * DataResult. The call runs inside a cold flow that is built and collected right here, so
 * authenticate suspends until the request finishes. An exception thrown by the request reaches
 * catch and becomes Failed; an emitted response reaches collect and becomes Success carrying its
 * result.
 */
package com.soltanex.android.maps.one_tile.usecase

import android.content.Context
import android.util.Log
import com.soltanex.android.maps.BuildConfig
import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials
import com.soltanex.android.maps.one_tile.model.DataResult
import com.soltanex.android.maps.one_tile.model.repo.GrantCredentialsRequest
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class AuthClientCredentialsUseCaseImpl(
    internal val context: Context
) : AuthClientCredentialsUseCase {

    override suspend fun authenticate(
        clientID     : String?,
        clientSecret : String?,
        audience     : String?,
    ) : DataResult<AuthGrantCredentials> {
        Log.d(
            AuthClientCredentialsUseCase::class.java.simpleName,
            "Authenticating map credentials...."
        )

        // Default result, returned only if neither catch nor collect replaces it.
        var requestState: DataResult<AuthGrantCredentials> = DataResult.Failed(IllegalStateException())

        flow {

            // The first call anywhere builds the shared ApiManager with this context's cache
            // directory.
            val services = ApiServiceManager.with(context).getOneTileApiServices()
            val grantCredentialsRequest = GrantCredentialsRequest(
                audienceID = audience     ?: BuildConfig.GRANT_CREDENTIALS_AUDIENCE_ID,
                clientID   = clientID     ?: BuildConfig.GRANT_CREDENTIALS_CLIENT_ID,
                secretID   = clientSecret ?: BuildConfig.GRANT_CREDENTIALS_SECRET_ID,
            )

            // BuildConfig.AUTH_CREDENTIALS_URL replaces the interface's default URL.
            val authGrantCredentialsRepo = services.authForMapTiles(
                url     = BuildConfig.AUTH_CREDENTIALS_URL,
                request = grantCredentialsRequest
            )

            // Stored before emitting, so the shared credentials update even if collection later
            // fails. Only a grant for the map tiles' audience is stored for the tiles: a grant for
            // another audience (weather, astronomy) is not good for tiles.
            if (grantCredentialsRequest.audienceID == BuildConfig.GRANT_CREDENTIALS_AUDIENCE_ID)
                ApiServiceManager.authGrantCredentials = authGrantCredentialsRepo.result

            emit(authGrantCredentialsRepo)

        }.catch { throwable ->
            requestState = DataResult.Failed(throwable)
            // catch only sees exceptions from the flow block above; one thrown inside collect
            // would escape authenticate.
            Log.e(AuthClientCredentialsUseCase::class.java.simpleName, "${throwable.localizedMessage}", throwable)

        }.collect { value ->
            requestState = DataResult.Success(value.result)
            Log.d(AuthClientCredentialsUseCase::class.java.simpleName, "Authenticated map credentials successfully")

        }

        // Failed carries the thrown error; Success carries the response's result field.
        return requestState
    }

}
