/*
 * Retrofit endpoints for login, logout and the current user. login posts a JSON body, and logout's
 * response is typed as a plain string.
 */
package com.valteno.android.weatherops.authentication

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginInterface {
    @POST("/auth")
    fun login(@Body inDictionary: JsonObject): Call<JsonObject>

    @GET("/api/auth/logout")
    fun logout(): Call<String>

    @GET("/auth/user")
    fun user(): Call<JsonObject>
}
