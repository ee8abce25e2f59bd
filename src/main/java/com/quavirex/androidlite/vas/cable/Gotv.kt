/*
 * Drives the GOTV screen from card lookup to payment result. The lookup button opens the progress
 * dialog and starts lookupGotv on a background dispatcher, and processTransaction passes a
 * non-null lookUp result to ProcessTransactionCoroutine on the main thread. Bouquet and
 * beneficiary sheets hand taps to their click listeners. A wallet payment first asks for a PIN,
 * and an approved card puts its RRN into payDetails before GotvCardPayment sends them.
 */
package com.quavirex.androidlite.vas.cable

import android.os.Bundle
import com.quavirex.androidlite.R
import com.quavirex.androidlite.utils.PinAlertUtils
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert

/**
 * GOTV: the smart card is looked up, a bouquet chosen and paid by wallet or card, and the card can
 * be kept as a beneficiary (in the DSTV table, which holds both).
 */
class Gotv : CableScreen("gotv") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<android.view.View>(R.id.lookup).setOnClickListener {
            mProgressDialog.show()
            // DefaultDispatcher keeps the lookup off the main thread; the progress dialog opened
            // just above stays open here.
            GlobalScope.launch(DefaultDispatcher) { lookupGotv(this@Gotv, "empty") }
        }
        findViewById<android.view.View>(R.id.beneficiaries).setOnClickListener(OnCreateClickListener(this))
    }

    suspend fun processTransaction(iuc: String) {
        // A null lookup result ends the flow silently. runOnUiThread is needed because this
        // suspend function runs on the background dispatcher.
        lookUp(iuc)?.let { runOnUiThread { ProcessTransactionCoroutine(this, iuc, it).run() } }
    }

    /**
     * orEmpty gives the listener an empty list when data is null.
     */
    fun bottomSheetDialog(data: List<Data>?, iuc: String) =
            sheet(bouquets(data)) { BottomSheetItemClickListener(this, iuc, data.orEmpty(), it) }

    fun showBeneficiaries(list: List<DstvBeneficiariesModel>) =
            sheet(beneficiaryNames(list)) { ShowBeneficiariesItemClickListener(this, list, it) }

    fun payWithWallet(bouquet: Data, iuc: String) {
        mProgressDialog.dismiss()
        PinAlertUtils.showPinDialog(this, PayWithWalletListener(this, walletPassword, iuc, bouquet))
    }

    fun payWithCard(bouquet: Data, iuc: String) = startCardPayment(bouquet, iuc)

    override fun onCardApproved(rrn: String) {
        // copy keeps every other field and sets only rrn, which must be stored before
        // GotvCardPayment posts payDetails.
        payDetails = payDetails.copy(rrn = rrn)
        GlobalScope.launch(DefaultDispatcher) { GotvCardPayment(this@Gotv).run() }
    }
}

/** The wallet result of a GOTV payment, offering to keep the smart card as a beneficiary. */
internal class PayWithWalletResponseHandler(private val listener: PayWithWalletListener, private val response: PayResponse) {
    fun run() = with(listener.gotv) {
        mProgressDialog.dismiss()
        alert {
            title = "GOTV Payment Purchase"
            message = "Message : ${response.message} \nReference number : ${response.ref}" +
                    "\n\nWould you want to save this name as a beneficiary?"
            positiveButton("Yes") {
                // The saved beneficiary pairs the paid smart card number with customerName.
                AddToBeneficiariesAction(this@with, beneficiariesDao, DstvBeneficiariesModel(listener.iuc, customerName))()
            }
            negativeButton("No") { moveToHome() }
        }.show()
    }
}
