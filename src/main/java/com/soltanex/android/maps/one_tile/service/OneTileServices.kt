/*
 * Declares the single auth POST; @Url lets each caller give a full endpoint, and the use case
 * passes one from BuildConfig instead of the default.
 */
package com.soltanex.android.maps.one_tile.service

import com.soltanex.android.maps.one_tile.model.repo.AuthGrantCredentialsRepo
import com.soltanex.android.maps.one_tile.model.repo.GrantCredentialsRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

internal interface OneTileServices {

    @POST
    suspend fun authForMapTiles(
        @Url url : String = "https://api.auth.tiles.example/v1/tokens/authorize",
        @Body request : GrantCredentialsRequest
    ): AuthGrantCredentialsRepo

}
