/*
 * Reaches the two history endpoints of the VAS API through App.retrofit(), building a client per
 * call. The wallet history comes back as a Deferred to await. The terminal's history is fetched
 * synchronously as raw JSON and parsed by hand into a TrackHistoryModel.
 */
package com.quavirex.androidlite.history_summary.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quavirex.androidlite.App
import com.quavirex.androidlite.history_summary.model.TrackHistoryModel
import com.quavirex.androidlite.history_summary.model.TransactionHistoryModel
import com.quavirex.androidlite.history_summary.model.WalletHistoryModel
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import kotlinx.coroutines.experimental.Deferred
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The VAS API's histories: the terminal's transactions and the wallet's.
 */
interface HistoryApi {

    @GET("history/{tid}")
    fun getHistory(@Path("tid") terminalId: String, @Query("page") page: Int): Call<JsonObject>

    @GET("wallet/{walletId}/history")
    fun getWalletHistory(@Path("walletId") walletId: String): Deferred<WalletHistoryModel>
}

class HistoryService private constructor() {

    fun getWalletHistory(walletId: String): Deferred<WalletHistoryModel> =
            App.retrofit().create(HistoryApi::class.java).getWalletHistory(walletId)

    companion object {
        private val instance = HistoryService()

        @JvmStatic
        fun getInstance() = instance
    }
}

class NewHistoryService(private val context: Context) {

    /**
     * The first page of this terminal's transactions; blocks until the API answers.
     */
    fun getFirstPage(): TrackHistoryModel {
        // execute() blocks the calling thread, so this must run off the main thread.
        val response = App.retrofit().create(HistoryApi::class.java)
                .getHistory(SharedPreferenceUtils.getTerminalId(context), 1).execute()
        // A response with no body, as for an HTTP error status, gives an error result with the
        // response's status message.
        val body = response.body() ?: return TrackHistoryModel(true, response.message(), null)
        if (body.get("error").asBoolean) return TrackHistoryModel(true, body.get("message").asString, null)
        // Each element of the transactions array becomes one model: two objects give a list of two
        // and an empty message.
        val list = body.getAsJsonArray("transactions").map {
            Gson().fromJson(it, TransactionHistoryModel::class.java)
        }
        return TrackHistoryModel(false, "", list)
    }
}
