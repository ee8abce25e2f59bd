/*
 * Saves a TransactionResult to the app database in a coroutine and reports the outcome through
 * ReferenceSavedListener.
 */
package com.quavirex.androidlite.cardpaymentprocessors

import android.app.Application

import com.quavirex.androidlite.App
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.TransactionResult

import kotlinx.coroutines.experimental.async

class ReferenceSaver(application: Application) {

    /**
     * Resolved on first save inside the try, so a failed cast to App reaches onFailed.
     */
    private val mDb: PosLibDatabase by lazy {
        (application as App).db
    }

    fun saveReference(transactionResult: TransactionResult, listener: ReferenceSavedListener) {
        // Saves off the calling thread; the listener is called from the coroutine
        async {
            try {
                mDb.getTransactionResultDao().save(transactionResult)
                listener.onSaved(transactionResult)
            } catch (e: Exception) {
                // Also reached if onSaved itself throws; only the exception's text is passed.
                listener.onFailed(e.toString())
            }
        }
    }

    interface ReferenceSavedListener {
        fun onSaved(transactionResult: TransactionResult)
        fun onFailed(message: String)
    }
}
