/*
 * Fetches one terminal's data, with terminalId filling the {tid} path segment; it returns a
 * Retrofit Call to execute or enqueue, not a Deferred.
 */
package com.quavirex.androidlite.vas.services

import com.quavirex.androidlite.App
import com.quavirex.poslib.host.entities.VasTerminalData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The VAS API's terminal data.
 */
interface TerminalService {

    @GET("terminal/{tid}")
    fun getTerminalData(@Path("tid") terminalId: String): Call<VasTerminalData>

    companion object {
        fun create(): TerminalService = App.retrofit().create(TerminalService::class.java)
    }
}
