package com.quavirex.androidlite.vas

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.quavirex.androidlite.App
import com.quavirex.androidlite.MainActivity
import com.quavirex.androidlite.R
import com.quavirex.androidlite.payments_menu.TransactionProcessActivity
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.payvice.securestorage.SecureStorageUtils
import com.quavirex.poslib.host.Host
import org.jetbrains.anko.alert

/**
 * A bill payment screen: the wallet credentials from the settings, the amount prompt, and the
 * card payment, which runs as a BILL_PAYMENT on the card screen and comes back here.
 */
abstract class VasPaymentActivity : AppCompatActivity() {

    lateinit var mProgressDialog: ProgressDialog

    val walletUsername: String get() = SharedPreferenceUtils.getPayviceUsername(this)
    val walletId: String get() = SharedPreferenceUtils.getPayviceWalletId(this)
    val walletPassword: String get() = SharedPreferenceUtils.getPayvicePassword(this)

    /** The wallet PIN from the settings, hashed with the wallet password as the VAS API wants it. */
    val walletPinHash: String
        get() = SecureStorageUtils.hashIt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.key_payvice_wallet_pin), "") ?: "", walletPassword)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mProgressDialog = ProgressDialog(this).apply { setMessage("Please wait"); setCancelable(false) }
    }

    /**
     * The bill screen: the customer's number and phone, and Continue, which shows the progress and
     * runs the lookup.
     */
    fun billScreen(name: String, lookup: (customer: String, phone: String) -> Unit) {
        setContentView(R.layout.activity_bill)
        title = name
        findViewById<View>(R.id.lookup).setOnClickListener {
            mProgressDialog.show()
            lookup(findViewById<EditText>(R.id.customer_number).text.toString(),
                    findViewById<EditText>(R.id.phone_number).text.toString())
        }
    }

    /** The VAS API's answer, with an OK that may lead on. */
    fun showResponse(text: String, onOk: () -> Unit = {}) {
        mProgressDialog.dismiss()
        alert {
            title = "Response"
            message = text
            positiveButton(android.R.string.ok) { onOk() }
        }.show()
    }

    /** Asks for the amount in naira. */
    fun askAmount(onAmount: (String) -> Unit) {
        val field = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER; id = R.id.amount }
        alert {
            title = "Amount"
            customView = field
            positiveButton(android.R.string.ok) { onAmount(field.text.toString()) }
        }.show()
    }

    fun terminalConfigured(): Boolean = (application as App).db.keyHolderDao.get() != null

    /** Pays this many naira by card; the approval comes back to onCardApproved. */
    fun payByCard(naira: String) {
        startActivityForResult(Intent(this, TransactionProcessActivity::class.java)
                .putExtra("transaction_type", Host.TransactionType.BILL_PAYMENT)
                .putExtra("amount", kobo(naira)), CARD_PAYMENT)
    }

    open fun onCardApproved(rrn: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CARD_PAYMENT && resultCode == Activity.RESULT_OK && data?.getBooleanExtra("isApproved", false) == true) {
            onCardApproved(data.getStringExtra("rrn") ?: "")
        }
    }

    fun moveToHome() {
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    companion object {
        const val CARD_PAYMENT = 7

        fun kobo(naira: String): Long = Math.round((naira.toDoubleOrNull() ?: 0.0) * 100)
    }
}
