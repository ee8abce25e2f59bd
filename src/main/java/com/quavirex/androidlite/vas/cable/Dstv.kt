/*
 * Runs the DSTV screen, built on CableScreen. The lookup button and the beneficiary list start the
 * flows, and bouquets and beneficiaries are shown in bottom sheets. A chosen bouquet is paid from
 * the wallet through a PIN dialog, or by card through startCardPayment. The card path completes in
 * onCardApproved, which adds the RRN to the stored payDetails and continues in a background
 * coroutine.
 */
package com.quavirex.androidlite.vas.cable

import android.os.Bundle
import android.widget.EditText
import com.quavirex.androidlite.R
import com.quavirex.androidlite.utils.PinAlertUtils
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.launch

/**
 * DSTV: the smart card is looked up, a bouquet chosen and paid by wallet or card, and the card can
 * be kept as a beneficiary.
 */
class Dstv : CableScreen("dstv") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<android.view.View>(R.id.lookup).setOnClickListener {
            mProgressDialog.show()
            // lookupDstv suspends, so it runs on the background dispatcher after the progress is
            // shown.
            GlobalScope.launch(DefaultDispatcher) { lookupDstv("empty") }
        }
        findViewById<android.view.View>(R.id.beneficiaries).setOnClickListener(BeneficiariesClickListener(this))
    }

    suspend fun lookupDstv(iuc: String) = DstvLookup(this, iuc).run()

    suspend fun processTransaction(iuc: String) {
        // On an error, lookUp shows the wrong-IUC alert and returns null, and then nothing else
        // happens. Otherwise the result is shown on the UI thread.
        lookUp(iuc)?.let { runOnUiThread { showTransactionResult(iuc, it) } }
    }

    /**
     * A null list yields an empty sheet, and the listener receives an empty list.
     */
    fun bottomSheetDialog(data: List<Data>?, iuc: String) =
            sheet(bouquets(data)) { NetworkItemClickListener(this, iuc, data.orEmpty(), it) }

    fun showBeneficiaries(list: List<DstvBeneficiariesModel>) =
            sheet(beneficiaryNames(list)) { BeneficiarySelectionListener(this, list, it) }

    /**
     * position indexes into data, and that element must be a Data.
     */
    fun makeDstvPayments(iuc: String, position: Int, data: List<*>) = runOnUiThread {
        mProgressDialog.dismiss()
        DstvPaymentSelection(this, data[position] as Data, iuc).run()
    }

    fun payWithWallet(bouquet: Data, iuc: String) {
        PinAlertUtils.showPinDialog(this, PayWithWalletPinListener(this, walletPassword, iuc, bouquet))
    }

    fun payWithWalletResult(response: PayResponse) =
            PayWithWalletResult(DstvWalletPayment(this, customerName, payDetails.iuc).Completion(), response).run()

    fun payWithCard(bouquet: Data, iuc: String) = startCardPayment(bouquet, iuc)

    override fun onCardApproved(rrn: String) {
        // copy keeps the details set by startCardPayment and adds only the RRN, so payDetails must
        // already be set.
        payDetails = payDetails.copy(rrn = rrn)
        GlobalScope.launch(DefaultDispatcher) { with(CardPaymentCoroutine(this@Dstv)) { run() } }
    }

    /**
     * The action is built and invoked at once with the card number and the name.
     */
    fun addToBeneficiaries(name: String, iuc: String) = AddBeneficiaryAction(this, beneficiariesDao, DstvBeneficiariesModel(iuc, name))()
}

/** The wallet result of a DSTV payment, for the beneficiary it may save. */
class DstvWalletPayment(val outer: Dstv, val bouquet: String, val iuc: String) {
    /**
     * Completion.outer is the enclosing DstvWalletPayment, whose own outer is the Dstv activity.
     */
    inner class Completion {
        val outer: DstvWalletPayment get() = this@DstvWalletPayment
    }
}
