package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import com.quavirex.androidlite.R
import com.quavirex.androidlite.payments_menu.handlers.Balance
import com.quavirex.androidlite.utils.PrintUtils
import com.quavirex.poslib.host.entities.TransactionResult
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.json.JSONObject

fun TransactionProcessActivity.runBalanceCheck() {
    launch(UI) {
        //perform balance check inquiry
        val balanceChecker = Balance(this@runBalanceCheck, db, hostInteractor, connectionData, device, accountType)
        // Tying the observer to the activity's lifecycle stops updates once it is destroyed.
        balanceChecker.transactionResult.observe(LifecycleOwner { lifecycle }, Observer {
            // Both dialogs close on every emission, including a null result.
            progressDialog.dismiss()
            alert.dismiss()
            it?.also {
                Log.i("okh", it.toString())
                if (it.isApproved) {

                    // the status reason of an approved inquiry holds the balance as JSON
                    var balRes = it.transactionStatusReason;

                    // Throws JSONException if the reason is not a JSON object or lacks the
                    // "account balance" key (with a space).
                    val accountBalance = JSONObject(balRes).getString("account balance");
                    // Replaces the raw JSON so whatever later shows the status reason sees the
                    // readable balance.
                    it.transactionStatusReason = "Account Balance: $accountBalance"
                }
                currentTransactionResult = it
                // Issuer data goes back to the device only after the result is stored in
                // currentTransactionResult.
                device.processOnlineResponse(it.responseCode, it.issuerAuthData91, it.issuerScript71, it.issuerScript72)
            }

        })
    }
}

class HandlePrinting(
    private val activity: TransactionProcessActivity,
    private val result: TransactionResult) : (AlertBuilder<DialogInterface>) -> Unit {


    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        builder.title = "Print Merchant Copy?"
        builder.isCancelable = false
        builder.message = "Press OK to print merchant's copy"
        builder.positiveButton(android.R.string.ok) {
            PrintUtils.generatePrintableForMerchant(result, activity.printerInteractor, activity)
        }
        builder.negativeButton(android.R.string.cancel) {
        }

    }


}








class HandleRollBack(private val activity: TransactionProcessActivity,
                     private val lastTransactionResult: TransactionResult) : BiConsumer<TransactionResult, Throwable> {
    override fun accept(t: TransactionResult?, throwable: Throwable?) {

        t?.also {
            Log.d(activity.TAG, "Offline Failed transaction roll back status:  ${it.transactionStatus}")
            Log.d(activity.TAG, it.toString())

            activity.progressDialog.dismiss()
            // The retry dialog appears only when the previous result was approved and this one is
            // not rolled back; every other outcome is saved and offered for printing.
            if (lastTransactionResult.isApproved && !it.isRolledBack) {
                activity.alert {
                    title = "Rollback Failed"
                    message = "Could not roll back transaction"
                    isCancelable = false
                    positiveButton("Retry") {
                        activity.handleRollBack(lastTransactionResult)
                    }
                    negativeButton(android.R.string.cancel) {}
                }.show()
            } else {
                // Saving runs off the UI thread, so printing does not wait for it to finish.
                activity.doAsync { activity.db.transactionResultDao.save(t) }
                activity.handlePrinting(it)
            }


        }
    }

}

object OnCreate : Consumer<Throwable> {
    override fun accept(onError: Throwable) {
        Log.d("Error", onError.message)
    }

}


/**
 * Each use inflates a fresh view and builds a new dialog.
 */
val PayviceUserNameAlertDialog: TransactionProcessActivity.() -> AlertDialog
    get() = {
        val v = LayoutInflater.from(this).inflate(R.layout.view_wallet_enter, null, false)
        AlertDialog
                .Builder(this)
                .setPositiveButton("Enter") { _, _ -> processPassword() }
                .setView(v)
                .setTitle("Enter the password for $payviceUsername")
                .create()
    }
