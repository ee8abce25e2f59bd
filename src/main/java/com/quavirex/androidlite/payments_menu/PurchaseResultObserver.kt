package com.quavirex.androidlite.payments_menu

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent

import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.entities.TransactionResult

internal class PurchaseResultObserver(private val task: PurchaseTask) : Observer<TransactionResult> {

    override fun onChanged(result: TransactionResult?) {
        // Null results are ignored, so the progress dialog stays open until a real result arrives.
        if (result != null) {
            task.activity.currentTransactionResult = result
            task.activity.progressDialog.dismiss()
            task.activity.device.processOnlineResponse(result.responseCode, result.issuerAuthData91, result.issuerScript71, result.issuerScript72)

            // The approval flag (isApproved) and the RRN are returned to the caller only when the activity was
            // started for a bill payment.
            if (task.activity.intent.getSerializableExtra("transaction_type") == Host.TransactionType.BILL_PAYMENT) {
                val intent = Intent()
                intent.putExtra("isApproved", result.isApproved())
                intent.putExtra("rrn", result.RRN)
                task.activity.setResult(Activity.RESULT_OK, intent)
            }
        }
    }
}
