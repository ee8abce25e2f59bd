/*
 * Runs the IKEDC prepaid screen. The lookup runs on a background coroutine through
 * handleIkejaPaymentsLookup. enterAmount creates the IkejaPayment before offering card or wallet.
 * Card starts payment.byCard and finishes in onCardApproved with pay(true), while wallet calls
 * pay(false) at once.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface
import android.os.Bundle
import com.quavirex.androidlite.vas.VasPaymentActivity
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import java.io.IOException

/**
 * IKEDC prepaid: the meter is looked up with the wallet's credentials, then the amount is paid
 * by wallet or by card.
 */
class IkejaPrepaid : VasPaymentActivity() {

    lateinit var mIkejaPrepaidLookupSuccess: IkejaModel.IkejaLookUpSuccessResponse
    /**
     * Created in enterAmount and read by onCardApproved, so it must exist before an approval.
     */
    private lateinit var payment: IkejaPayment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billScreen("IKEDC Prepaid") { customer, phone ->
            GlobalScope.launch(DefaultDispatcher) {
                try {
                    handleIkejaPaymentsLookup(this@IkejaPrepaid, customer, phone)
                } catch (e: IOException) {
                    // Only IOException is caught, and its message is shown on the UI thread.
                    launch(UI) { showResponse("Connection failed. Check your internet connection") }
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog of the activity passed in.
     */
    fun handleIkejaPaymentsProgress(prepaid: IkejaPrepaid) {
        prepaid.mProgressDialog.dismiss()
    }

    fun enterAmount(customerNumber: String, phoneNumber: String) {
        askAmount { amount ->
            payment = IkejaPayment(this, customerNumber, phoneNumber, amount, "prepaid")
            alert {
                title = "Transaction Type"
                message = "Select the type of transaction you want to make"
                positiveButton("Card") { payment.byCard() }
                negativeButton("Wallet") { payment.pay(false) }
            }.show()
        }
    }

    /**
     * The card approval pays with the stored payment; the RRN itself is not passed on.
     */
    override fun onCardApproved(rrn: String) = payment.pay(true)
}

/** A refused lookup, in the style of handleIkejaPaymentsErrorDialog. */
fun IkejaPrepaid.handleIkejaPaymentsFailureDialog(response: IkejaModel.IkejaLookUpFailedResponse): AlertBuilder<DialogInterface>.() -> Unit = {
    title = "Error"
    message = response.message
    positiveButton(android.R.string.ok) { handleIkejaPaymentsErrorOk(it) }
}
