/*
 * Runs a purchase-with-cash-back transaction inside an activity built on BaseCardPaymentProcessor.
 * Amounts and account type come from the launching intent and are packed into InputData for a
 * Purchase, together with the host, connection and EMV interactors from the base class. The
 * cash-back result is fetched off the main thread. On success, the issuer's reply is handed to the
 * EMV interactor, the result is saved and its RRN is kept.
 */
package com.quavirex.androidlite.cardpaymentprocessors

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.quavirex.androidlite.App
import com.quavirex.androidlite.R
import com.quavirex.androidlite.payments_menu.handlers.Purchase
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.AccountType
import com.quavirex.poslib.utils.InputData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

class CashBackProcessor : BaseCardPaymentProcessor() {

    /**
     * Lazy delegates read the intent only on first use, from initializeDefaultUI or onCreate; a
     * missing amount extra becomes 0.
     */
    private val mAmount: Long by lazy { intent.getLongExtra("transaction_amount", 0) }
    private val mAdditionalAmount: Long by lazy { intent.getLongExtra("additional_amount", 0) }
    private val mAccountType: AccountType by lazy { intent.getSerializableExtra("account_type") as AccountType }
    private val mDb: PosLibDatabase by lazy { (application as App).db }

    override fun initializeDefaultUI(): DefaultUIModel {
        // The shown total adds both amounts, so 1000 plus a 500 cash back displays 1500.
        return DefaultUIModel("Purchase with Cash Back", mAmount + mAdditionalAmount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inputData = InputData(mAmount, mAdditionalAmount, mAccountType)
        val purchase = Purchase(
                this,
                mDb,
                inputData, mHostInteractor, mConnectionData, mEmvInteractor)

        // Subscribing on the IO scheduler and observing on the main thread lets the callback
        // update views directly.
        purchase.getCashBackResult().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(BiConsumer<TransactionResult?, Throwable?> { transactionResult: TransactionResult?, error: Throwable? ->
                if (error != null) {
                    error.printStackTrace()
                    // A null error message leaves just "Failed" and a blank line.
                    findViewById<TextView>(R.id.result).text = "Failed\n${error.message.orEmpty()}"
                }

                if (transactionResult != null) {
                    Log.d("OkHTransactionResult", transactionResult.toString())

                    // The issuer response code and issuer data fields return to the EMV interactor
                    // before the result is stored.
                    mEmvInteractor.processOnlineResponse(
                        transactionResult.responseCode,
                        transactionResult.issuerAuthData91,
                        transactionResult.issuerScript71,
                        transactionResult.issuerScript72
                    )

                    DbManager(application).saveTransactionData(transactionResult)
                    transactionRrn = transactionResult.RRN

                }

            })



    }
}
