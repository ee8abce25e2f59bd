/*
 * Retrofit endpoints for data bundles and subscriptions, built on the shared App.retrofit()
 * instance; each call returns a Deferred that a coroutine awaits for the bundle list or the raw
 * JSON reply.
 */
package com.quavirex.androidlite.vas.services

import com.google.gson.JsonObject
import com.quavirex.androidlite.App
import com.quavirex.androidlite.vas.airtime_and_data.DataModel
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The VAS API's data bundles. Subscription replies keep their "error" flag.
 */
interface DataService {

    @GET("data/bundles")
    fun bundles(): Deferred<List<DataModel.Bundle>>

    @POST("data/subscribe")
    fun subscribe(@Body details: DataModel.DataSubscriptionDetails): Deferred<JsonObject>

    companion object {
        fun create(): DataService = App.retrofit().create(DataService::class.java)
    }
}
