package com.quavirex.androidlite.payments_menu

import android.util.Log

import com.quavirex.poslib.host.entities.TransactionResult

import io.reactivex.functions.BiConsumer

/**
 * Logs the result, or the error of a failed cash-back sale.
 */
internal object CashBackResultLogger : BiConsumer<TransactionResult?, Throwable?> {
    override fun accept(result: TransactionResult?, error: Throwable?) {
        fun logResult(data: TransactionResult) {
            Log.i("Okh", data.toString())
        }

        result?.let { logResult(it) }
        error?.let { Log.e("Okh", "Cash back failed", it) }
    }
}
