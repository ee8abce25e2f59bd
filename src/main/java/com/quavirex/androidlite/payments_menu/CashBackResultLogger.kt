package com.quavirex.androidlite.payments_menu

import android.util.Log

import com.quavirex.poslib.host.entities.TransactionResult

import io.reactivex.functions.BiConsumer

/**
 * Logs only a non-null result. The Throwable argument is not read.
 */
internal object CashBackResultLogger : BiConsumer<TransactionResult?, Throwable?> {
    override fun accept(t1: TransactionResult?, t2: Throwable?) {
        fun acceptTypes(data: TransactionResult) {
            Log.i("Okh", data.toString())
        }

        t1?.let { acceptTypes(it) }
    }
}
