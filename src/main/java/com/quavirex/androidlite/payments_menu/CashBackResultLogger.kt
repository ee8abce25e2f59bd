package com.quavirex.androidlite.payments_menu

import android.util.Log

import com.quavirex.poslib.host.entities.TransactionResult

import io.reactivex.functions.BiConsumer

/**
 * Logs the result, or the error of a failed cash-back sale.
 */
internal object CashBackResultLogger : BiConsumer<TransactionResult?, Throwable?> {
    override fun accept(t1: TransactionResult?, t2: Throwable?) {
        fun acceptTypes(data: TransactionResult) {
            Log.i("Okh", data.toString())
        }

        t1?.let { acceptTypes(it) }
        t2?.let { Log.e("Okh", "Cash back failed", it) }
    }
}
