/*
 * Runs a balance inquiry as two chained streams. The EMV reader reads the card for a zero amount.
 * Each card it yields is then sent to the host as a BALANCE_INQUIRY, using the terminal's stored
 * config and keys. The host's answer comes back as LiveData for the caller to observe.
 */
package com.quavirex.androidlite.payments_menu.handlers

import android.arch.core.util.Function
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.Transformations
import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.commons.emv.EmvTransactionType
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.AccountType
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.TransactionData

/**
 * Balance inquiry: the card is read for no amount and the host answers with the balance.
 */
class Balance(owner: LifecycleOwner,
              db: PosLibDatabase,
              hostInteractor: HostInteractor,
              connData: ConnectionData,
              emvInteractor: EmvInteractor,
              private val accountType: AccountType
) : BaseHandler(owner, db, hostInteractor, connData, emvInteractor) {

    override fun getTransactionResult(): LiveData<TransactionResult> {
        // The amount and the additional amount are zero, so only the account type chosen by the
        // caller shapes the inquiry.
        val inputData = InputData(0, 0, accountType)
        // toFlowable turns the reader's result into a Publisher, which LiveDataReactiveStreams can
        // wrap as LiveData.
        val card = LiveDataReactiveStreams.fromPublisher(emvInteractor.startEmvTransaction(0, 0,
                EmvTransactionType.EMV_PURCHASE).toFlowable())
        // switchMap makes one host request per card emitted. A new card drops the LiveData of the
        // previous request and starts a fresh one.
        return Transformations.switchMap(card, Function<EmvCard, LiveData<TransactionResult>> {
            LiveDataReactiveStreams.fromPublisher(hostInteractor.getTransactionResult(Host.TransactionType.BALANCE_INQUIRY,
                    connData, TransactionData(inputData, it, configData, keyHolder)).toFlowable())
        })
    }
}
