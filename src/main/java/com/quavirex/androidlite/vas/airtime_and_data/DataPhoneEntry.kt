/*
 * Sells data bundles. onCreate loads the bundle list on a background coroutine into a spinner.
 * Once bundles exist, pressing Enter or Done in the phone field opens OnEnterPressedAlert. Its
 * card handler stores a WalletPaymentCallback and starts the card payment, and the approval stores
 * the RRN and subscribes. Its wallet handler subscribes at once. subscribe sends the request off
 * the main thread and hands the reply to the callback, which picks the success or failure action
 * on the UI thread.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.google.gson.Gson
import com.quavirex.androidlite.R
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.DataService
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.printer.Printable
import com.quavirex.poslib.host.entities.TransactionResult
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.experimental.DefaultDispatcher
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Data bundles: a phone number and a bundle; Enter asks how to pay, by card or from the wallet.
 */
class DataPhoneEntry : VasPaymentActivity() {

    /**
     * Stays empty until the load succeeds, and after a failed load. bundle indexes into it.
     */
    private var bundles = listOf<DataModel.Bundle>()
    /**
     * Set on card approval. printWalletTransaction prints it when it is not empty.
     */
    private var rrn = ""

    /**
     * Both getters read the views on each access, so they report what the field and the spinner
     * hold at call time.
     */
    val phone: String get() = findViewById<EditText>(R.id.phone_number).text.toString()
    val bundle: DataModel.Bundle get() = bundles[findViewById<Spinner>(R.id.bundle).selectedItemPosition]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data)
        findViewById<EditText>(R.id.phone_number).setOnEditorActionListener { _, action, event ->
            val enter = action == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER
            // The guard keeps bundle from indexing an empty list. The listener returns enter, so
            // Enter and Done are consumed even when no alert opens.
            if (enter && bundles.isNotEmpty()) alert(OnEnterPressedAlert(this)).show()
            enter
        }
        GlobalScope.launch(DefaultDispatcher) {
            try {
                val offered = DataService.create().bundles().await()
                launch(UI) {
                    // The list and the adapter are assigned together on the UI thread. Each label
                    // is the name and the price; for example, 1GB and 1000 give "1GB - NGN 1000".
                    bundles = offered
                    findViewById<Spinner>(R.id.bundle).adapter = ArrayAdapter(this@DataPhoneEntry,
                            android.R.layout.simple_spinner_item, offered.map { "${it.name} - NGN ${it.amount}" })
                }
            } catch (e: IOException) {
                launch(UI) { alert(ConnectionErrorAlert).show() }
            }
        }
    }

    /** Subscribes the phone to the bundle: from the wallet, or after the card payment with its RRN. */
    internal fun subscribe(callback: WalletPaymentCallback, byCard: Boolean) {
        mProgressDialog.show()
        // Wallet subscriptions send the PIN hash and no RRN. Card subscriptions send the stored
        // RRN instead of the PIN.
        val details = DataModel.DataSubscriptionDetails(phone, bundle.code, walletId, if (byCard) "" else walletPinHash,
                SharedPreferenceUtils.getTerminalId(this), if (byCard) rrn else "")
        GlobalScope.launch(DefaultDispatcher) {
            try {
                // onReply is called on the background dispatcher and switches to the UI thread
                // itself.
                callback.onReply(DataService.create().subscribe(details).await())
            } catch (e: SocketTimeoutException) {
                launch(UI) { mProgressDialog.dismiss(); alert(TimeoutAlert).show() }
            } catch (e: IOException) {
                launch(UI) { mProgressDialog.dismiss(); alert(ConnectionErrorAlert).show() }
            } catch (e: HttpException) {
                launch(UI) { mProgressDialog.dismiss(); alert(ServerErrorAlert).show() }
            }
        }
    }

    /**
     * payByCard sets this before the card flow and onCardApproved reads it, so an approval before
     * it is set throws.
     */
    private lateinit var cardPayment: WalletPaymentCallback

    internal fun payByCard(callback: WalletPaymentCallback) {
        cardPayment = callback
        // Charges the price of the bundle selected in the spinner.
        if (terminalConfigured()) payByCard(bundle.amount)
        else Toast.makeText(this, "Terminal not configured", Toast.LENGTH_LONG).show()
    }

    override fun onCardApproved(rrn: String) {
        this.rrn = rrn
        subscribe(cardPayment, true)
    }

    fun printWalletTransaction(response: DataModel.DataSubscriptionSuccessResponse, result: TransactionResult?, message: String) {
        // The payment line is the result's RRN when a result is given. Without one, it is PAID
        // FROM WALLET when no card RRN is stored, and the card RRN otherwise.
        val lines = listOf("DATA BUNDLE", "PHONE: $phone", "BUNDLE: ${bundle.name}", "AMOUNT: NGN ${bundle.amount}",
                result?.let { "RRN: ${it.RRN}" } ?: if (rrn.isEmpty()) "PAID FROM WALLET" else "CARD RRN: $rrn", message)
        // Prints line by line and shows the printer state as a toast on the main thread.
        NewlandDevice(this, SecureStorage.retrieve("mainkey", ""), SecureStorage.retrieve("pinkey", ""))
                .print(lines.map { Printable(it) }).observeOn(AndroidSchedulers.mainThread())
                .subscribe { state, _ -> Toast.makeText(this, "Printer: $state", Toast.LENGTH_LONG).show() }
    }
}

/**
 * Where a subscription's reply goes: the success or the failure alert.
 */
internal class WalletPaymentCallback(val outer: OnEnterPressedAlert) {
    fun onReply(reply: com.google.gson.JsonObject) {
        GlobalScope.launch(UI) {
            // The reply must carry a boolean error field, which decides whether the reply is
            // parsed into the failed shape or the successful one.
            if (reply.get("error").asBoolean) {
                with(WalletFailedAction(this@WalletPaymentCallback, Gson().fromJson(reply, DataModel.DataSubscriptionFailedResponse::class.java))) { invoke() }
            } else {
                with(WalletSuccessAction(this@WalletPaymentCallback, Gson().fromJson(reply, DataModel.DataSubscriptionSuccessResponse::class.java))) { invoke() }
            }
        }
    }
}

internal class OnEnterPressedCardAction(private val alert: OnEnterPressedAlert) : (DialogInterface) -> Unit {
    /**
     * The card action creates a new callback for this alert, which is kept until the approval.
     */
    override fun invoke(dialog: DialogInterface) = alert.outer.payByCard(WalletPaymentCallback(alert))
}

internal class OnEnterPressedWalletAction(private val alert: OnEnterPressedAlert) : (DialogInterface) -> Unit {
    /**
     * The wallet action subscribes at once with byCard false.
     */
    override fun invoke(dialog: DialogInterface) = alert.outer.subscribe(WalletPaymentCallback(alert), false)
}
