/*
 * Handles a card purchase by starting an EMV read on the terminal and sending the card that comes
 * back to the host, with the result exposed either as LiveData or as an RxJava Single. For a plain
 * purchase, the Single path first loads the stored main and PIN keys into the device. It then
 * reads the card and makes the host call on the IO scheduler. A cashback variant repeats the
 * Single chain with the cashback transaction types.
 */
package com.quavirex.androidlite.payments_menu.handlers

import android.arch.core.util.Function
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.Transformations
import android.util.Log
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.newland.NewlandDevice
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
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.experimental.runBlocking

/**
 * Purchase handler. This syncs/bridges between the LiveData architecture components and the
 * emvinteractor from PosLib which mainly returns Single or Observables.
 */
class Purchase(owner: LifecycleOwner,
               db: PosLibDatabase,
               val inputData: InputData,
               hostInteractor: HostInteractor,
               connData: ConnectionData,
               emvInteractor: EmvInteractor
) : BaseHandler(owner, db, hostInteractor, connData, emvInteractor) {

    /**
     * Logs each device status the EMV interactor reports while this handler lives, which helps
     * trace the card read.
     */
    init {
        emvInteractor.observeStatus().subscribe {
            Log.d("PURCHASE_DEVICE_STATUS", it.state.toString())
        }

    }

    /**
     * Same LiveData bridge as in the cashback handler, but using EMV_PURCHASE and the host
     * PURCHASE type. The card LiveData feeds switchMap, and the card read is not subscribed until
     * an observer is active.
     */
    override fun getTransactionResult(): LiveData<TransactionResult> {
        return runBlocking {
            val cardData = emvInteractor.startEmvTransaction(inputData.amount,
                    inputData.additionalAmount, EmvTransactionType.EMV_PURCHASE)

            val card = LiveDataReactiveStreams.fromPublisher(cardData.toFlowable())

            // switchMap drops any earlier host LiveData when a new card value arrives. Because the
            // card source is a Single, at most one host request is made per subscription.
            Transformations.switchMap(card, Function<EmvCard, LiveData<TransactionResult>> {
                val transactionData = TransactionData(inputData, it, configData, keyHolder)
                LiveDataReactiveStreams.fromPublisher(hostInteractor.getTransactionResult(Host.TransactionType.PURCHASE,
                        connData, transactionData).toFlowable())
            })
        }
    }

    /**
     * Returns a Single for a plain purchase. The keys are fetched and loaded into the device right
     * away on the calling thread, before startEmvTransaction is called.
     */
    fun getPurchaseResult(): Single<TransactionResult> {
        val mainKey = SecureStorage.retrieve("mainkey", "")
        val pinKey = SecureStorage.retrieve("pinkey", "")
        // Only this method loads keys; getTransactionResult and getCashBackResult in this class
        // start the card read without doing so.
        NewlandDevice.loadKeys(mainKey, pinKey)
        val cardData = emvInteractor.startEmvTransaction(inputData.amount,
                inputData.additionalAmount, EmvTransactionType.EMV_PURCHASE).subscribeOn(Schedulers.io())


        // Once the card Single succeeds, flatMap sends the card to the host as a PURCHASE. An
        // error from the card read skips the host call and reaches the subscriber.
        return cardData.flatMap {

            val transactionData = TransactionData(inputData, it, configData, keyHolder)

            hostInteractor.getTransactionResult(
                    Host.TransactionType.PURCHASE, connData,
                    transactionData
            ).subscribeOn(Schedulers.io())

        }

    }

    /**
     * Same chain as getPurchaseResult, but with the cashback EMV and host types and without
     * loading keys. It matches getCashBackResult in the Cashback handler.
     */
    fun getCashBackResult(): Single<TransactionResult> {
        val cardData = emvInteractor.startEmvTransaction(inputData.amount,
                inputData.additionalAmount, EmvTransactionType.EMV_CASHBACK).subscribeOn(Schedulers.io())


        return cardData.flatMap {

            val transactionData = TransactionData(inputData, it, configData, keyHolder)
            hostInteractor.getTransactionResult(
                    Host.TransactionType.PURCHASE_WITH_CASH_BACK, connData,
                    transactionData
            ).subscribeOn(Schedulers.io())

        }

    }

}
