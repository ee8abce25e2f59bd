/*
 * Drives an EKEDC postpaid payment on the shared VasPaymentActivity screen. The bill screen's
 * callback stores the account and phone, then runs handleEkoPayments on a background coroutine.
 * enterAmount asks for the amount and opens a transaction-type dialog, and the card and wallet
 * handlers in this file call back into this activity. The wallet path goes straight to
 * payWithWallet. The card path hands the amount to payByCard and continues in onCardApproved. A
 * connection failure arrives as IOException and is reported on the UI thread.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import android.os.Bundle
import com.google.gson.Gson
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.quavirex.androidlite.R
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.EkoService
import com.quavirex.poslib.host.entities.TransactionResult
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import java.io.IOException

/**
 * EKEDC postpaid: the account is looked up, then the amount is paid by wallet or by card.
 */
class EkoPostpaid : VasPaymentActivity() {

    /**
     * The account and phone come from the bill screen and are kept so later steps reuse them.
     */
    var accNum = ""
    var phoneNumber = ""
    /**
     * Holds the last amount entered; enterAmount writes it before the dialog opens.
     */
    var amount = ""
    /**
     * The wallet handler sets this to the wallet PIN hash just before it calls payWithWallet.
     */
    var pin: String? = null
    lateinit var mTransactionResult: TransactionResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billScreen("EKEDC Postpaid") { customer, phone ->
            accNum = customer
            phoneNumber = phone
            // The lookup runs off the main thread. Only IOException is caught, and its message
            // goes back through launch(UI) because showResponse works on views.
            GlobalScope.launch(DefaultDispatcher) {
                try {
                    handleEkoPayments(accNum, phoneNumber)
                } catch (e: IOException) {
                    launch(UI) { showResponse("Error in connection. Please check your internet connection") }
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog of the activity passed in, which need not be this one.
     */
    fun updateEkoPaymentsUi(postpaid: EkoPostpaid) {
        postpaid.mProgressDialog.dismiss()
    }

    /**
     * Builds the refused-lookup alert by applying EkoLookUpFailedAlert to this builder.
     */
    fun AlertBuilder<DialogInterface>.lookUpFailedDialog(response: EkoModel.EkoLookUpFailedResponse) =
            EkoLookUpFailedAlert(response).invoke(this)

    fun enterAmount(accNumber: String, phone: String) {
        askAmount { entered ->
            amount = entered
            // The dialog receives this activity, the customer number view, and the account, phone
            // and entered amount. The card and wallet handlers below read these values back from
            // it.
            alert(EkoPostpaidTransactionTypeDialog(this, findViewById(R.id.customer_number), accNumber, phone, entered)).show()
        }
    }

    /**
     * A card approval passes its RRN to observeTransactionResult, not to payWithWallet.
     */
    override fun onCardApproved(rrn: String) = observeTransactionResult(rrn)

    /** Pays the bill on the VAS API: from the wallet, or as a card payment already approved. */
    fun payWithWallet(accNumber: String, phone: String, amount: String, isCard: Boolean, pin: String?) {
        mProgressDialog.show()
        // The amount goes through kobo and is sent as text. The type is postpaid, and the channel
        // is card when isCard is true and mobile otherwise.
        val details = EkoModel.EkoPayDetails(accNumber, kobo(amount).toString(), SharedPreferenceUtils.getTerminalId(this),
                walletId, "postpaid", pin, null, if (isCard) "card" else "mobile")
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val reply = EkoService.create().ekoPay(details).await()
                // Every reply, success or not, is read through the EkoPayFailedResponse shape for
                // its message. moveToHome is passed to showResponse as the follow-up.
                launch(UI) { showResponse(Gson().fromJson(reply, EkoModel.EkoPayFailedResponse::class.java).message) { moveToHome() } }
            } catch (e: IOException) {
                launch(UI) { showResponse("Error in connection. Please check your internet connection") { moveToHome() } }
            }
        }
    }
}

/**
 * The card choice pays the dialog's amount by card only when the terminal is configured; otherwise
 * it shows the not-configured alert.
 */
internal class EkoPostpaidTransactionTypeCard(private val dialog: EkoPostpaidTransactionTypeDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) = with(dialog.postpaid) {
        if (terminalConfigured()) payByCard(dialog.amount) else showTerminalNotConfiguredAlert()
    }
}

internal class EkoPostpaidTransactionTypeWallet(private val dialog: EkoPostpaidTransactionTypeDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) = with(dialog.postpaid) {
        // Stores the wallet PIN hash in the activity's pin first, then pays from the wallet with
        // isCard false.
        pin = walletPinHash
        payWithWallet(dialog.meter, dialog.phoneNumber, dialog.amount, false, pin)
    }
}

/** A refused lookup: its message. */
class EkoLookUpFailedAlert(private val response: EkoModel.EkoLookUpFailedResponse) : (AlertBuilder<DialogInterface>) -> Unit {
    /**
     * Fills the given builder with an Error title, the server's message and an OK button that does
     * nothing more.
     */
    override fun invoke(builder: AlertBuilder<DialogInterface>) = with(builder) {
        title = "Error"
        message = response.message
        positiveButton(android.R.string.ok) {}
    }
}
