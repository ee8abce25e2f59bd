/*
 * Runs a funds transfer: the account and amount entered are looked up on the transfer API, then
 * paid by card or from the wallet. Each network call runs on a background coroutine. Each outcome
 * launches back on the UI coroutine to dismiss the progress dialog and show a handler or alert.
 * Card payment starts the card screen with request code CARD_PAYMENT, and an approved result makes
 * onActivityResult ask the API to complete the transfer. Every request body comes from request, so
 * the account, the amount in kobo and the terminal id are re-read at each call.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import com.quavirex.androidlite.R
import com.quavirex.androidlite.models.LookupSuccessModel
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.payvice.securestorage.SecureStorageUtils
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Funds transfer: the account number and amount (naira) are looked up on the VAS API, then paid
 * by card or from the wallet.
 */
class TransferAmountEntry : AppCompatActivity() {

    lateinit var progressDialog: ProgressDialog
    var mAccountName: String? = null
    /**
     * Sent as is in the "fee" field of the wallet and card-completion requests; it starts as "0".
     */
    var mConvenienceFee: String = "0"

    /**
     * Read from the field on each access, so an edit made after the lookup changes what later
     * requests send.
     */
    private val account get() = findViewById<EditText>(R.id.account_number).text.toString()
    private val amount get() = findViewById<EditText>(R.id.amount).text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        progressDialog = ProgressDialog(this).apply { setMessage("Please wait") }
        findViewById<android.view.View>(R.id.lookup).setOnClickListener { lookup() }
    }

    /**
     * Converts the typed naira to kobo through VasPaymentActivity.kobo. For example, "12.5" gives
     * 1250, and text that does not parse gives 0.
     */
    fun amountInKobo(): Long = VasPaymentActivity.kobo(amount)

    /**
     * Base body of every transfer request. The extra pairs are added after it, and since map plus
     * keeps the later value, an extra with the same key would replace a base entry.
     */
    private fun request(vararg extra: Pair<String, String>) =
            mapOf("account" to account, "amount" to amountInKobo().toString(),
                    "terminal" to SharedPreferenceUtils.getTerminalId(this)) + extra

    private fun lookup() {
        progressDialog.show()
        // The call runs off the main thread, and each outcome is launched back on UI because
        // dialogs may only be touched there. SocketTimeoutException is caught before IOException
        // because it is a subclass of it, so timeouts reach their own handler.
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val response = TransferService.create().lookup(request()).await()
                launch(UI) { LookupResponseHandler(this@TransferAmountEntry, progressDialog, response, amount).run() }
            } catch (e: SocketTimeoutException) {
                launch(UI) { ConnectionTimeoutHandler(this@TransferAmountEntry, progressDialog).run() }
            } catch (e: IOException) {
                launch(UI) { progressDialog.dismiss(); alert(ConnectionErrorAlert).show() }
            } catch (e: HttpException) {
                launch(UI) { progressDialog.dismiss(); alert(ServerErrorAlert).show() }
            }
        }
    }

    fun paymentSelection(response: LookupSuccessModel) {
        alert(PaymentSelectionAlert(this, response)).show()
    }

    /** Pays the transfer and its fee from the wallet named in the settings. */
    fun payWithWallet(response: LookupSuccessModel) {
        progressDialog.show()
        // The PIN goes out only as the hashIt hash of the PIN and the wallet password kept in
        // SecureStorage.
        val pin = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.key_payvice_wallet_pin), "") ?: ""
        val wallet = request("fee" to mConvenienceFee, "walletId" to SharedPreferenceUtils.getPayviceWalletId(this),
                "pin" to SecureStorageUtils.hashIt(pin, SharedPreferenceUtils.getPayvicePassword(this)))
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val reply = TransferService.create().payWithWallet(wallet).await()
                launch(UI) { ResponseMessageHandler(this@TransferAmountEntry, progressDialog, reply).run() }
            } catch (e: SocketTimeoutException) {
                // Timeouts get their own alert, separate from other I/O failures and from HTTP
                // errors.
                launch(UI) { PaymentTimeoutAlert(this@TransferAmountEntry).show() }
            } catch (e: IOException) {
                launch(UI) { progressDialog.dismiss(); alert(ConnectionFailedAlert).show() }
            } catch (e: HttpException) {
                launch(UI) { progressDialog.dismiss(); alert(RetryServerErrorAlert).show() }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an approved result for CARD_PAYMENT goes on. A null intent or a missing isApproved
        // extra counts as not approved.
        if (requestCode == CARD_PAYMENT && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("isApproved", false) == true) {
            completeCardPayment(CardPaymentCompletion(this))
        }
    }

    /** The card approved the payment: the VAS API makes the transfer. */
    private fun completeCardPayment(completion: CardPaymentCompletion) {
        progressDialog.show()
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val reply = TransferService.create().completeCardPayment(request("fee" to mConvenienceFee)).await()
                launch(UI) {
                    // Status 1 means success. Any other status shows the retry error dialog, built
                    // on the same completion object.
                    if (reply.status == 1) ResponseMessageHandler(this@TransferAmountEntry, progressDialog, reply).run()
                    else CompleteCardPaymentErrorDialogRetry(completion).showError()
                }
            } catch (e: HttpException) {
                launch(UI) { CompleteCardPaymentErrorDialog(completion).showError() }
            } catch (e: Exception) {
                with(CompleteCardPaymentNestedError(completion)) { showError() }
            }
        }
    }

    companion object {
        /**
         * The request code matched in onActivityResult; PaymentCardHandler passes it when it
         * starts the card screen.
         */
        const val CARD_PAYMENT = 1
    }
}
