/*
 * Retrofit endpoints for Eko lookup and payment on the shared App.retrofit() instance; both
 * replies stay raw JSON in a Deferred, so callers read fields such as the error flag themselves.
 */
package com.quavirex.androidlite.vas.services

import com.google.gson.JsonObject
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.quavirex.androidlite.App
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The VAS API's Eko (EKEDC) electricity bills. Replies keep their "error" flag.
 */
interface EkoService {

    @POST("eko/lookup")
    fun ekoLookup(@Body details: EkoModel.EkoLookupDetails): Deferred<JsonObject>

    @POST("eko/pay")
    fun ekoPay(@Body details: EkoModel.EkoPayDetails): Deferred<JsonObject>

    companion object Factory {
        fun create(): EkoService = App.retrofit().create(EkoService::class.java)
    }
}
