/*
 * Carries one IKEDC payment's customer, phone, amount and type from the choice of method to the
 * payment request. An activity keeps the instance so that, after byCard has started the card flow,
 * its onCardApproved can call pay(true) with the same values. The wallet path calls pay(false)
 * directly.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.IkejaService
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.io.IOException

/**
 * An IKEDC bill being paid: by card on the card screen first, or from the wallet, then on the
 * VAS API, whose reply is shown.
 */
internal class IkejaPayment(private val screen: VasPaymentActivity, private val customerNumber: String,
                            private val phone: String, private val amount: String, private val type: String) {

    /**
     * Starts the card flow only on a configured terminal. The approval arrives in the activity's
     * onCardApproved.
     */
    fun byCard() {
        if (screen.terminalConfigured()) screen.payByCard(amount)
        else screen.showResponse("Terminal not configured. Configure it on the terminal management screen")
    }

    fun pay(isCard: Boolean) {
        screen.mProgressDialog.show()
        // Card payments send a null PIN with channel card. Wallet payments send the PIN hash with
        // channel wallet.
        val details = IkejaModel.IkejaPayDetails(customerNumber, phone, VasPaymentActivity.kobo(amount).toString(), type,
                screen.walletId, if (isCard) null else screen.walletPinHash, SharedPreferenceUtils.getTerminalId(screen),
                if (isCard) "card" else "wallet")
        GlobalScope.launch(DefaultDispatcher) {
            // The text shown is the reply's message, or a connection message when the call throws
            // IOException.
            val text = try {
                IkejaService.create().ikejaPay(details).await().get("message").asString
            } catch (e: IOException) {
                "Connection failed. Check your internet connection"
            }
            // The text is posted to the UI thread, and the follow-up moves home.
            launch(UI) { screen.showResponse(text) { screen.moveToHome() } }
        }
    }
}
