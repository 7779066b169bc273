/*
 * Declares a Retrofit POST to v1/customers/{profileId} carrying the token as Authorization and an
 * UpdateProfileBody.
 */
package com.privotra.primelane.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface EditProfileAPIRetrofit {
    @POST("v1/customers/{profileId}")
    fun updateProfile(@Header("Authorization") authToken: String, @Path("profileId") profileId:String, @Body parameter: UpdateProfileBody) : Call<UpdateProfileResponse>
}
