/*
 * Sends a refund or a reversal of an earlier transaction. The card is read for the amounts in
 * inputData, and then the host gets a request that carries the original transaction's identifiers.
 * The type argument picks REFUND, the default, or REVERSAL. Whether the stored config has a batch
 * number picks which request format wraps the original.
 */
package com.quavirex.androidlite.payments_menu.handlers

import android.arch.core.util.Function
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.Transformations
import com.quavirex.poslib.ISO.common.IsoRefundProcessData
import com.quavirex.poslib.ISO.common.IsoReversalProcessData
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData
import com.quavirex.poslib.TAMS.TamsConfigData
import com.quavirex.poslib.TAMS.TamsReversalProcessData
import com.quavirex.poslib.TAMS.TamsReversalTransactionData
import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.commons.emv.EmvTransactionType
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.TransactionData

/**
 * Refund (or, with type REVERSAL, reversal) of a stored transaction: the card is read again and
 * the host is sent the request that points to the original.
 */
class Refund(owner: LifecycleOwner,
             db: PosLibDatabase,
             private val inputData: InputData,
             hostInteractor: HostInteractor,
             connData: ConnectionData,
             emvInteractor: EmvInteractor,
             private val rrn: String,
             private val original: TransactionResult,
             private val type: Host.TransactionType = Host.TransactionType.REFUND
) : BaseHandler(owner, db, hostInteractor, connData, emvInteractor) {

    /**
     * Works like Balance: each card read feeds a switchMap that makes one host request. Here the
     * amounts come from inputData, not from the original transaction, and the host transaction
     * type is the type argument.
     */
    override fun getTransactionResult(): LiveData<TransactionResult> {
        val card = LiveDataReactiveStreams.fromPublisher(emvInteractor.startEmvTransaction(inputData.amount,
                inputData.additionalAmount, EmvTransactionType.EMV_PURCHASE).toFlowable())
        return Transformations.switchMap(card, Function<EmvCard, LiveData<TransactionResult>> {
            LiveDataReactiveStreams.fromPublisher(hostInteractor.getTransactionResult(type, connData,
                    transactionData(it)).toFlowable())
        })
    }

    /** What the host needs of the original: TAMS its sequence number, ISO its data elements. */
    private fun transactionData(card: EmvCard): TransactionData =
            if (configData.getConfigData(TamsConfigData.BATCH_NUMBER) != null) {
                // TamsReversalTransactionData carries the original's STAN as an Int, with its
                // transaction type and date-time. This branch does not look at type, so refunds
                // and reversals send the same form here.
                TamsReversalTransactionData(inputData, card, configData, keyHolder,
                        TamsReversalProcessData(original.STAN.toInt(), original.transactionType, original.longDateTime))
            } else {
                // In the ISO form, a refund also carries the original amount and a reversal does
                // not. Both carry this RRN and the original's STAN, transmission date-time and
                // forwarding institution code. Any type other than REFUND gets the reversal form.
                IsoReversalTransactionData(inputData, card, configData, keyHolder, if (type == Host.TransactionType.REFUND)
                    IsoRefundProcessData(original.STAN, original.isoTransmissionDateTime, rrn, original.amount,
                            original.originalForwardingInstitutionCode)
                else IsoReversalProcessData(original.STAN, original.isoTransmissionDateTime, rrn,
                        original.originalForwardingInstitutionCode))
            }
}
