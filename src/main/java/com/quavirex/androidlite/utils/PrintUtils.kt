/*
 * Formats a merchant receipt for a card transaction as plain text lines, sends them to the
 * printer, and reports the printer's state in a toast.
 */
package com.quavirex.androidlite.utils

import android.app.Activity
import android.preference.PreferenceManager
import android.widget.Toast
import com.quavirex.poslib.deviceinterface.interactors.PrinterInteractor
import com.quavirex.poslib.deviceinterface.printer.Printable
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.Utilities
import io.reactivex.android.schedulers.AndroidSchedulers

object PrintUtils {

    /**
     * Prints the merchant's copy of a card transaction and tells what the printer reported.
     */
    fun generatePrintableForMerchant(result: TransactionResult, printer: PrinterInteractor, activity: Activity) {
        val merchant = PreferenceManager.getDefaultSharedPreferences(activity).getString("merchant_name", "")
        // The lines print in this order, one Printable each.
        // Utilities.parseLongIntoNairaKoboString turns the stored Long amount into naira-and-kobo
        // text.
        val lines = listOf(merchant, "MERCHANT COPY", "TERMINAL: ${result.terminalID}", "${result.transactionType}",
                "PAN: ${result.PAN}", "AMOUNT: NGN ${Utilities.parseLongIntoNairaKoboString(result.amount)}",
                "RRN: ${result.RRN}", "STAN: ${result.STAN}", "AUTH ID: ${result.authID}",
                "${result.transactionStatus}: ${result.transactionStatusReason}")
        // observeOn moves the callback to the main thread so the toast can be shown. The callback
        // receives a state and an error, and only the state is displayed.
        printer.print(lines.map { Printable(it) }).observeOn(AndroidSchedulers.mainThread()).subscribe { state, _ ->
            Toast.makeText(activity, "Printer: $state", Toast.LENGTH_LONG).show()
        }
    }
}
