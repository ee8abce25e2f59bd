/*
 * Turns each card read by the EMV device into a host request for a purchase with cash advance, and
 * returns the reply as LiveData. CashAdvanceTask uses it as the switchMap function, so each new
 * card swaps in a new request. The handler also observes the same LiveData under the activity's
 * lifecycle. Through that observer it logs the status and passes the host's response code and
 * issuer data to the device.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.core.util.Function
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.Observer
import android.util.Log

import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.entities.ConfigData
import com.quavirex.poslib.host.entities.KeyHolder
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.TransactionData

internal class CashAdvanceCardHandler(private val task: CashAdvanceTask,
                                      private val inputData: InputData,
                                      private val configData: ConfigData, private val keyholder: KeyHolder?)
    : Function<EmvCard, LiveData<TransactionResult>> {
    override fun apply(card: EmvCard): LiveData<TransactionResult> {
        val transactionData = TransactionData(inputData, card, configData, keyholder)
        val single = task.activity.hostInteractor.getTransactionResult(Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE, task.activity.connectionData, transactionData)
        // fromPublisher subscribes to the Flowable only while the LiveData has an active observer,
        // which the observe call below supplies once the activity is at least started.
        val hostResult = LiveDataReactiveStreams.fromPublisher(single.toFlowable())
        hostResult.observe(object : LifecycleOwner {
                    override fun getLifecycle(): Lifecycle {
                        return task.activity.lifecycle
                    }
                }, Observer<TransactionResult> { result ->
            Log.d("Status", result?.transactionStatus)
            Log.d("Status reason", result?.transactionStatusReason)
            task.activity.device.processOnlineResponse(result?.responseCode, result?.issuerAuthData91, result?.issuerScript71, result?.issuerScript72)
        })
        return hostResult

    }
}
