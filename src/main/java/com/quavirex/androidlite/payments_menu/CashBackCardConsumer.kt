/*
 * Takes the outcome of a cash-back card read and, when a card came back, sends a purchase with
 * cash back to the host. The request is built from the task's input data and from the activity's
 * config data and key holder. It runs on the IO scheduler, and its result or error goes to
 * CashBackResultLogger on the main thread.
 */
package com.quavirex.androidlite.payments_menu

import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.TransactionData

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

internal class CashBackCardConsumer(private val task:  CashBackTask, private val inputData: InputData) : BiConsumer<EmvCard, Throwable?> {
    override fun accept(card: EmvCard?, error: Throwable?) {
        fun sendToHost(emvCard: EmvCard) {
            val transactionData = TransactionData(inputData, emvCard, task.activity.configData, task.activity.keyHolder)
            val transactionResult: Single<TransactionResult> =  task.activity.hostInteractor.getTransactionResult(Host.TransactionType.PURCHASE_WITH_CASH_BACK, task.activity.connectionData, transactionData)
            transactionResult
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CashBackResultLogger)

        }
        // When the card read fails, card is null and no host request is made.
        if (card != null) sendToHost(card)

    }

}
