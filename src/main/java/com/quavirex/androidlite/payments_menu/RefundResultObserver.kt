/*
 * Reacts to the lookup of a stored transaction by RRN. For the first transaction found, it builds
 * a Refund from the activity's database, input data, host link and device, plus the RRN. It then
 * observes the refund's result under the activity's lifecycle. Each result becomes the current
 * result, dismisses the progress dialog, goes back to the device and is logged.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.util.Log

import com.quavirex.androidlite.payments_menu.handlers.Refund
import com.quavirex.poslib.host.entities.TransactionResult

internal class RefundResultObserver(private val task: RefundTask) : Observer<TransactionResult> {
    /**
     * Set before the Refund is built and never cleared, so one observer instance runs at most one
     * refund; each new RefundTask run brings a new observer and a new flag.
     */
    private var refunding = false

    override fun onChanged(result: TransactionResult?) {
        // A null lookup result starts no refund, and the screen says so. Only the first non-null
        // emission runs a Refund: saving its result makes the lookup emit again.
        if (result != null) {
            // LiveData calls onChanged on the main thread, so this check-then-set needs no lock.
            if (refunding) return
            refunding = true
            val refund = Refund(
                    task.activity,
                    task.activity.db,
                    task.activity.inputData,
                    task.activity.hostInteractor,
                    task.activity.connectionData,
                    task.activity.device,
                    task.rrn,
                    result // the stored transaction found by rrn
            )

            val transactionResult: LiveData<TransactionResult> = refund.transactionResult
            transactionResult.observe(object : LifecycleOwner {
                override fun getLifecycle(): Lifecycle {
                    return task.activity.lifecycle
                }
            }, Observer<TransactionResult> { refundResult ->
                if (refundResult != null) {
                    task.activity.currentTransactionResult = refundResult
                    task.activity.progressDialog.dismiss()
                    task.activity.device.processOnlineResponse(refundResult.responseCode, refundResult.issuerAuthData91, refundResult.issuerScript71, refundResult.issuerScript72)
                    Log.d("Status", refundResult.transactionStatus)
                    Log.d("Status Reason", refundResult.transactionStatusReason)
                }
            })
        } else {
            task.activity.showNotFound(task.rrn)
        }
    }
}
