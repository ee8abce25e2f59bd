/*
 * Sends the Genesis cinema requests, listing movies and buying a ticket, as POST bodies to the VAS
 * web API; each returns a Deferred of GenesisResponses.
 */
package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context
import com.lornetro.richard.payviceconnect.model.Genesis
import com.quavirex.androidlite.App
import kotlinx.coroutines.experimental.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The client of the Payvice web API's Genesis cinema requests.
 */
class PayviceServices private constructor() {

    private interface Api {
        @POST("genesis/movies")
        fun getMovies(@Body request: Genesis.GetMoviesRequest): Deferred<Genesis.GenesisResponses>

        @POST("genesis/buy")
        fun buyTicket(@Body request: Genesis.BuyTicketRequest): Deferred<Genesis.GenesisResponses>
    }

    /**
     * Built anew on each access from App.retrofit(), so a changed base URL applies to the next
     * request.
     */
    private val api get() = App.retrofit().create(Api::class.java)

    fun getMovies(request: Genesis.GetMoviesRequest) = api.getMovies(request)

    fun buyTicket(request: Genesis.BuyTicketRequest) = api.buyTicket(request)

    companion object {
        private val instance = PayviceServices()

        fun getInstance(context: Context): PayviceServices = instance
    }
}
