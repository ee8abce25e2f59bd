/*
 * Retrofit endpoints for Ikeja meter lookup and payment on the shared App.retrofit() instance;
 * both replies stay raw JSON in a Deferred, so callers read fields such as the error flag
 * themselves.
 */
package com.quavirex.androidlite.vas.services

import com.google.gson.JsonObject
import com.quavirex.androidlite.App
import com.quavirex.androidlite.vas.activity.energy.Ikeja.IkejaModel
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The VAS API's Ikeja (IKEDC) electricity bills. Replies keep their "error" flag.
 */
interface IkejaService {

    @POST("ikeja/lookup")
    fun ikejaLookup(@Body details: IkejaModel.IkejaLookupDetails): Deferred<JsonObject>

    @POST("ikeja/pay")
    fun ikejaPay(@Body details: IkejaModel.IkejaPayDetails): Deferred<JsonObject>

    companion object Factory {
        fun create(): IkejaService = App.retrofit().create(IkejaService::class.java)
    }
}
