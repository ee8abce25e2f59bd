/*
 * Retrofit interface for the transfer API. Each endpoint POSTs a string map as the body and
 * answers with a LookupSuccessModel, as a Deferred that the caller awaits.
 */
package com.quavirex.androidlite.payments_menu.transfer

import com.quavirex.androidlite.App
import com.quavirex.androidlite.models.LookupSuccessModel
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The VAS API's funds transfers.
 */
interface TransferService {

    @POST("transfer/lookup")
    fun lookup(@Body request: Map<String, String>): Deferred<LookupSuccessModel>

    @POST("transfer/wallet")
    fun payWithWallet(@Body request: Map<String, String>): Deferred<LookupSuccessModel>

    @POST("transfer/card")
    fun completeCardPayment(@Body request: Map<String, String>): Deferred<LookupSuccessModel>

    companion object {
        // Retrofit builds a new proxy on each call, and TransferAmountEntry calls this once per
        // request.
        fun create(): TransferService = App.retrofit().create(TransferService::class.java)
    }
}
