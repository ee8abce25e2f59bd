/*
 * Starts a cash-back card read with the activity's amount, additional amount and account type, and
 * hands the outcome to CashBackCardConsumer. The read is subscribed on the IO scheduler and its
 * outcome is delivered on the main thread.
 */
package com.quavirex.androidlite.payments_menu

import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.commons.emv.EmvTransactionType
import com.quavirex.poslib.utils.InputData

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.AnkoAsyncContext

internal class CashBackTask(val activity: TransactionProcessActivity) : (AnkoAsyncContext<TransactionProcessActivity>) -> Unit   {


    override fun invoke(asyncContext: AnkoAsyncContext<TransactionProcessActivity>) {
        val inputData = InputData(activity.amount, activity.additionalAmount, activity.accountType)
        val cardRead: Single<EmvCard> = activity.device.startEmvTransaction(inputData.amount, inputData.additionalAmount, EmvTransactionType.EMV_CASHBACK)
        cardRead.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(CashBackCardConsumer(this, inputData))

    }
}
