/*
 * Starts a cash advance from the amounts held on the activity and shows the outcome. It runs as an
 * Anko async block: the database reads and the start of the card read happen off the main thread,
 * while the LiveData wiring is posted to the UI thread. Each card from the EMV device goes through
 * CashAdvanceCardHandler to the host. Each host result dismisses the progress dialog and becomes
 * the activity's current result.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.Observer
import android.arch.lifecycle.Transformations
import android.widget.Toast

import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.commons.emv.EmvTransactionType
import com.quavirex.poslib.utils.InputData

import org.jetbrains.anko.AnkoAsyncContext

internal class CashAdvanceTask(val activity: TransactionProcessActivity)
    : (AnkoAsyncContext<TransactionProcessActivity>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<TransactionProcessActivity>) {
        val configData = activity.db.configDataDao.get()
        val keyholder = activity.db.keyHolderDao.get()

        // Both checks must pass; for example, an amount of 0 with a type set still goes to the
        // toast branch.
        if (activity.amount != 0L && activity.transactionType != null) {

            val inputData = InputData(
                    activity.amount,
                    0L,
                    activity.accountType)

            val cardObserver = activity.device.startEmvTransaction(
                    inputData.amount, inputData.additionalAmount,
                    EmvTransactionType.EMV_PURCHASE)

            val liveData: LiveData<EmvCard> = LiveDataReactiveStreams.fromPublisher(cardObserver.toFlowable())

            activity.runOnUiThread {
                Transformations.switchMap(liveData, CashAdvanceCardHandler(this, inputData, configData, keyholder))
                        .observe(activity, Observer {
                            activity.progressDialog.dismiss()
                            activity.currentTransactionResult = it
                        })
            }


        } else {
            activity.runOnUiThread {
                activity.progressDialog.dismiss()
                Toast.makeText(activity, "Check out values", Toast.LENGTH_LONG).show()
            }
        }

    }

}
