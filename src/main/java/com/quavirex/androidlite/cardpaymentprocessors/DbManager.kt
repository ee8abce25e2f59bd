/*
 * Saves a card payment result through a new ReferenceSaver and logs the outcome. A failure is only
 * logged under the DbManager tag, so the caller gets no signal either way.
 */
package com.quavirex.androidlite.cardpaymentprocessors

import android.app.Application
import android.util.Log
import com.quavirex.poslib.host.entities.TransactionResult

/**
 * Saves card payment results through ReferenceSaver.
 */
class DbManager(private val application: Application) {

    fun saveTransactionData(result: TransactionResult) {
        ReferenceSaver(application).saveReference(result, object : ReferenceSaver.ReferenceSavedListener {
            override fun onSaved(transactionResult: TransactionResult) {
                Log.d("DbManager", "Saved ${transactionResult.RRN}")
            }

            override fun onFailed(message: String) {
                Log.e("DbManager", message)
            }
        })
    }
}
