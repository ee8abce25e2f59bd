/*
 * Runs the end of day screen: it fetches the wallet history on a background coroutine, and
 * showWalletRefresh and showWalletError then show the balance, the list and any error on the UI
 * thread. The print buttons turn either the wallet's transactions or today's stored card results
 * into text lines and send them to the Newland printer, each with its own pair of alerts.
 * walletHistory is the state shared between the fetch, the refresh helpers and the wallet print
 * button.
 */
package com.quavirex.androidlite.history_summary

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quavirex.androidlite.App
import com.quavirex.androidlite.R
import com.quavirex.androidlite.history_summary.adapter.TransactionHistoryAdapter
import com.quavirex.androidlite.history_summary.model.TransactionHistoryModel
import com.quavirex.androidlite.history_summary.model.WalletHistoryModel
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.interactors.PrinterInteractor
import com.quavirex.poslib.deviceinterface.printer.Printable
import com.quavirex.poslib.deviceinterface.printer.PrinterState
import com.quavirex.poslib.utils.Utilities
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import android.content.DialogInterface
import java.util.Calendar

/**
 * End of day: the wallet's history, refreshed from the VAS API, and the printing of it and of
 * the day's card transactions.
 */
class EODActivity : AppCompatActivity() {

    lateinit var walletHistory: WalletHistoryModel
    private lateinit var printer: PrinterInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eod)
        printer = NewlandDevice(this, SecureStorage.retrieve("mainkey", ""), SecureStorage.retrieve("pinkey", ""))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.refresh).setOnClickListener { refresh() }
        findViewById<TextView>(R.id.print_wallet).setOnClickListener {
            // walletHistory is lateinit and set only when a fetch returns, and null transactions
            // give an empty list of lines.
            print(walletHistory.transactions.orEmpty().map { "${it.date} ${it.product} ${Utilities.parseLongIntoNairaKoboString(it.amount)}" },
                    NoPaperAlert, ErrorWithPrinterAlert)
        }
        findViewById<TextView>(R.id.print_day).setOnClickListener {
            // Midnight of today: at 14:30 the range runs from 00:00:00 to the current time. Each
            // time the observed query delivers results while this screen is active, they are
            // printed.
            val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
            (application as App).db.transactionResultDao.findInDateRange(start.timeInMillis, System.currentTimeMillis())
                    .observe(this, android.arch.lifecycle.Observer { results ->
                        print(results.orEmpty().map { "${it.transactionType} ${it.RRN} ${Utilities.parseLongIntoNairaKoboString(it.amount)} ${it.transactionStatus}" },
                                NoPaperAlertSecond, ErrorWithPrinterAlertSecond)
                    })
        }
        refresh()
    }

    private fun refresh() {
        // The history is awaited off the main thread, and fetchData switches to the UI dispatcher
        // for the views.
        GlobalScope.launch(DefaultDispatcher) { fetchData(this@EODActivity) }
    }

    /** Prints the lines and shows the alert for what the printer reports. */
    private fun print(lines: List<String>, noPaper: (AlertBuilder<out DialogInterface>) -> Unit,
                      printerError: (AlertBuilder<out DialogInterface>) -> Unit) {
        // Each outcome shows one alert: NO_PAPER chooses noPaper, and any other state, or an error
        // with a null state, chooses printerError.
        printer.print(lines.map { Printable(it) }).observeOn(AndroidSchedulers.mainThread()).subscribe { state, _ ->
            alert(if (state == PrinterState.NO_PAPER) noPaper else printerError).show()
        }
    }

    fun showHistory(transactions: List<TransactionHistoryModel>) {
        // Replaces the adapter on each refresh rather than updating the old one.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = TransactionHistoryAdapter(this, transactions)
    }
}

internal fun showWalletError(activity: EODActivity, walletId: String) {
    activity.alert {
        title = "Error"
        // The API's message wins, and without one the text names the wallet id.
        message = activity.walletHistory.message ?: "Could not fetch the history of wallet $walletId"
        positiveButton(android.R.string.ok) {}
    }.show()
}

internal fun showWalletRefresh(activity: EODActivity) {
    activity.findViewById<TextView>(R.id.balance).text = "Wallet balance: NGN " +
            Utilities.parseLongIntoNairaKoboString(activity.walletHistory.balance)
    // Null transactions show as an empty list.
    activity.showHistory(activity.walletHistory.transactions.orEmpty())
}
