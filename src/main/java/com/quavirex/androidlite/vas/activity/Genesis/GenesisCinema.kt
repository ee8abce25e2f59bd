/*
 * Lists the cinema's movies in a RecyclerView and buys a ticket for the chosen movie, by card or
 * from the wallet. Every service call goes through request, which shows the progress dialog and
 * runs the call on a background coroutine. request then hands the reply to a callback on the UI
 * coroutine. A card payment first goes through payByCard, and the ticket is bought only when
 * onCardApproved fires. Both payment paths set selected before buy runs.
 */
package com.quavirex.androidlite.vas.activity.Genesis

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.lornetro.richard.payviceconnect.model.Genesis
import com.lornetro.richard.payviceconnect.wrapper.PayviceServices
import com.quavirex.androidlite.R
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.activity.Genesis.adapters.MovieListAdapter
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.IOException

/**
 * Genesis cinema: the movies showing, and a ticket bought by card or from the wallet.
 */
class GenesisCinema : VasPaymentActivity(), MovieListAdapter.OnMovieSelectedListener {

    /**
     * Set by each payment start and read by buy. Reading it before either start has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selected: Genesis.Movies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this).apply { id = R.id.recyclerView; layoutManager = LinearLayoutManager(this@GenesisCinema) }
        setContentView(list)
        title = "Genesis cinema"
        // A reply with no movie list shows an empty list.
        request({ getMovies(Genesis.GetMoviesRequest(CINEMA)) }) { list.adapter = MovieListAdapter(it.movies.orEmpty(), this, this) }
    }

    override fun startCardPayment(movies: Genesis.Movies) {
        selected = movies
        // Without stored keys the card screen is never opened, and a message is shown instead.
        if (terminalConfigured()) payByCard(movies.amount)
        else showResponse("Terminal not configured. Configure it on the terminal management screen")
    }

    override fun onCardApproved(rrn: String) = buy("")

    override fun startWalletPayment(movies: Genesis.Movies) {
        selected = movies
        buy(walletPinHash)
    }

    /** Buys the selected movie's ticket: with the wallet PIN hash, or none after a card payment. */
    private fun buy(pin: String) = request({
        buyTicket(Genesis.BuyTicketRequest(selected.movie_id, walletId, SharedPreferenceUtils.getTerminalId(this@GenesisCinema), pin))
    }) { showResponse(if (it.error) it.message ?: "" else "Ticket ${it.ticket_id} for ${selected.title}, screen ${it.screen}") }

    private fun request(call: PayviceServices.() -> kotlinx.coroutines.experimental.Deferred<Genesis.GenesisResponses>,
                        onReply: (Genesis.GenesisResponses) -> Unit) {
        mProgressDialog.show()
        GlobalScope.launch(DefaultDispatcher) {
            try {
                // On an I/O failure, showResponse both dismisses the progress dialog and shows the
                // connection message.
                val reply = PayviceServices.getInstance(this@GenesisCinema).call().await()
                launch(UI) { mProgressDialog.dismiss(); onReply(reply) }
            } catch (e: IOException) {
                launch(UI) { showResponse("Error in connection. Please check your internet connection") }
            }
        }
    }

    companion object {
        const val CINEMA = "1"
    }
}
