/*
 * Runs the IKEDC postpaid screen. The bill screen's callback starts IkejaPostpaidLookup, which
 * posts its outcome back to this activity. enterAmount asks for the amount and shows the
 * transaction-type alert. Its card and wallet handlers each store a fresh IkejaPayment in payment
 * before acting, and onCardApproved later relies on that.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface
import android.os.Bundle
import com.google.gson.Gson
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.IkejaService
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * IKEDC postpaid: the account is looked up, then the amount is paid by wallet or by card.
 */
class IkejaPostpaid : VasPaymentActivity() {

    /**
     * The lookup sets this on success, before the confirm alert is shown.
     */
    lateinit var mLookupResponse: IkejaModel.IkejaLookUpSuccessResponse
    /**
     * The handlers below write this and onCardApproved reads it, so it must be set before a card
     * approval.
     */
    internal lateinit var payment: IkejaPayment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billScreen("IKEDC Postpaid") { customer, phone -> IkejaPostpaidLookup(this, customer, phone).run() }
    }

    fun enterAmount(customerNumber: String, phoneNumber: String) {
        askAmount { amount -> alert(IkejaPostpaidTransactionTypeAlert(this, customerNumber, phoneNumber, amount)).show() }
    }

    override fun onCardApproved(rrn: String) = payment.pay(true)
}

/**
 * The postpaid lookup: the account's name, address and agent, or the failure.
 */
class IkejaPostpaidLookup(val outer: IkejaPostpaid, val customerNumber: String, val phoneNumber: String) {

    /**
     * Runs the lookup on a background coroutine and handles each outcome on the UI thread.
     */
    fun run() {
        val details = IkejaModel.IkejaLookupDetails(outer.walletId, outer.walletUsername, outer.walletPassword, customerNumber, "")
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val reply = IkejaService.Factory.create().ikejaLookup(details).await()
                launch(UI) {
                    // The reply must carry a boolean error field. When it is true, the message is
                    // shown and the screen goes home.
                    if (reply.get("error").asBoolean) {
                        outer.showResponse(reply.get("message").asString) { outer.moveToHome() }
                    } else {
                        // The progress is dismissed and the account details stored before
                        // showConfirmAlert runs.
                        outer.mProgressDialog.dismiss()
                        outer.mLookupResponse = Gson().fromJson(reply, IkejaModel.IkejaLookUpSuccessResponse::class.java)
                        showConfirmAlert()
                    }
                }
            } catch (e: ConnectException) {
                launch(UI) { outer.mProgressDialog.dismiss(); showConnectionFailedToast() }
            } catch (e: SocketTimeoutException) {
                launch(UI) { outer.mProgressDialog.dismiss(); showTimeoutToast() }
            } catch (e: HttpException) {
                launch(UI) { showErrorAlert() }
            }
        }
    }
}

internal class IkejaPostpaidCardTransactionHandler(private val alert: IkejaPostpaidTransactionTypeAlert) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) = with(alert) {
        // Both handlers build the payment with type postpaid and store it first, so a later card
        // approval pays the same account and amount.
        postpaid.payment = IkejaPayment(postpaid, customerNumber, phoneNumber, amount, "postpaid")
        postpaid.payment.byCard()
    }
}

internal class IkejaPostpaidWalletTransactionHandler(private val alert: IkejaPostpaidTransactionTypeAlert) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) = with(alert) {
        // The wallet handler pays at once instead of waiting for a card approval.
        postpaid.payment = IkejaPayment(postpaid, customerNumber, phoneNumber, amount, "postpaid")
        postpaid.payment.pay(false)
    }
}
