/*
 * Retrofit endpoints for cable TV lookup and payment, built on the shared App.retrofit() instance,
 * each returning a Deferred that a coroutine awaits.
 */
package com.quavirex.androidlite.vas.services

import com.quavirex.androidlite.App
import com.quavirex.androidlite.vas.cable.DstvResponse
import com.quavirex.androidlite.vas.cable.GotvLookupModel
import com.quavirex.androidlite.vas.cable.PayDetails
import com.quavirex.androidlite.vas.cable.PayResponse
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The VAS API's cable TV (DSTV and GOTV) subscriptions.
 */
interface DstvService {

    @POST("cable/lookup")
    fun lookup(@Body details: GotvLookupModel): Deferred<DstvResponse>

    @POST("cable/pay")
    fun pay(@Body details: PayDetails): Deferred<PayResponse>

    /**
     * Takes the same PayDetails as pay; GotvCardPayment sends it once onCardApproved has put the
     * card RRN into payDetails.
     */
    @POST("cable/card")
    fun payWithCard(@Body details: PayDetails): Deferred<PayResponse>

    companion object Factory {
        fun create(): DstvService = App.retrofit().create(DstvService::class.java)
    }
}
