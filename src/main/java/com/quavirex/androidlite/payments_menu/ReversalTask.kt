package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.Observer
import com.quavirex.androidlite.payments_menu.handlers.Refund
import com.quavirex.poslib.host.Host
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Reverses the stored transaction with this RRN: the card is read again and the host is sent the
 * reversal. The lookup and the results are observed on the main thread.
 */
internal class ReversalTask(val activity: TransactionProcessActivity, val rrn: String)
    : (AnkoAsyncContext<TransactionProcessActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<TransactionProcessActivity>) {
        activity.runOnUiThread {
            val lookup = activity.db.transactionResultDao.get(rrn)
            val owner = ReversalLifecycleOwner(this)
            lookup.observe(owner, Observer { original ->
                // Saving the reversal's result makes the lookup emit again: it is read once.
                lookup.removeObservers(owner)
                if (original == null) {
                    activity.showNotFound(rrn)
                    return@Observer
                }
                with(activity) {
                    Refund(this, db, inputData, hostInteractor, connectionData, device, rrn, original,
                            Host.TransactionType.REVERSAL).transactionResult
                            .observe(owner, Observer { result ->
                                result?.let {
                                    currentTransactionResult = it
                                    progressDialog.dismiss()
                                    device.processOnlineResponse(it.responseCode, it.issuerAuthData91, it.issuerScript71, it.issuerScript72)
                                }
                            })
                }
            })
        }
    }
}
