/*
 * Drives an EKEDC prepaid payment. The bill screen's callback runs the meter lookup on a
 * background coroutine. enterAmount stores the meter and amount, then offers card or wallet. Both
 * routes end in pay: the wallet route at once, and the card route through onCardApproved after
 * payByCard, so meter and amount must survive between the two. On the UI thread, pay sends the
 * reply to one of four handler classes according to its error flag and status.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.Intent
import android.os.Bundle
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.EkoService
import com.google.gson.Gson
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import java.io.IOException

/**
 * EKEDC prepaid: the meter is looked up, then the amount is paid by wallet or by card, and the
 * receipt can be printed.
 */
class EkoPrepaid : VasPaymentActivity() {

    /**
     * This is read only through the lambda given to the success handler, so it is accessed when
     * that handler asks for it, not when pay starts.
     */
    lateinit var lookupResponse: EkoModel.EkoLookUpSuccessResponse
    /**
     * meter and amount are set by enterAmount and read by pay, which may run much later, after a
     * card approval.
     */
    private var meter = ""
    private var amount = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billScreen("EKEDC Prepaid") { customer, phone ->
            GlobalScope.launch(DefaultDispatcher) {
                try {
                    runEkoLookup(customer, phone)
                } catch (e: IOException) {
                    // Runs showConnectionError on the main thread with this activity.
                    launch(UI) { showConnectionError(this@EkoPrepaid) }
                }
            }
        }
    }

    /**
     * Only dismisses the progress dialog.
     */
    fun ekoLookupStarted() {
        mProgressDialog.dismiss()
    }

    fun enterAmount(meterNumber: String, phoneNumber: String) {
        meter = meterNumber
        askAmount { entered ->
            amount = entered
            alert {
                title = "Transaction Type"
                message = "Select the type of transaction you want to make"
                positiveButton("Card") {
                    // When the terminal is not configured, the PayWithCardDialog alert is shown
                    // instead of starting a card payment.
                    if (terminalConfigured()) payByCard(amount) else alert(PayWithCardDialog(this@EkoPrepaid)).show()
                }
                // Wallet pays at once with isCard false.
                negativeButton("Wallet") { pay(false) }
            }.show()
        }
    }

    /**
     * A card approval pays with the stored meter and amount; the RRN itself is not sent.
     */
    override fun onCardApproved(rrn: String) = pay(true)

    /** Pays the bill on the VAS API: from the wallet, or as a card payment already approved. */
    private fun pay(isCard: Boolean) {
        mProgressDialog.show()
        // Card payments send no PIN, and wallet payments send the wallet PIN hash. The channel is
        // card or mobile, and the type is prepaid.
        val details = EkoModel.EkoPayDetails(meter, kobo(amount).toString(), SharedPreferenceUtils.getTerminalId(this),
                walletId, "prepaid", if (isCard) null else walletPinHash, null, if (isCard) "card" else "mobile")
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val reply = EkoService.create().ekoPay(details).await()
                launch(UI) {
                    // The progress is dismissed first, whatever the outcome.
                    EkoPrepaidPayWithWalletDismiss(this@EkoPrepaid).run()
                    // A missing or false error field counts as success. Only error true selects
                    // the failure handler.
                    if (reply.get("error")?.asBoolean == true) {
                        EkoPrepaidPayWithWalletFailure(this@EkoPrepaid, Gson().fromJson(reply, EkoModel.EkoPayFailedResponse::class.java)).run()
                    } else {
                        val paid = Gson().fromJson(reply, EkoModel.EkoPaySuccessResponse::class.java)
                        // Status 1 means success. Any other status, for example 0, goes to the
                        // success-error handler.
                        if (paid.status == 1) EkoPrepaidPayWithWalletSuccess(this@EkoPrepaid, isCard, paid) { lookupResponse }.run()
                        else EkoPrepaidPayWithWalletSuccessError(this@EkoPrepaid, paid).run()
                    }
                }
            } catch (e: IOException) {
                launch(UI) { showConnectionError(this@EkoPrepaid) }
            }
        }
    }
}
