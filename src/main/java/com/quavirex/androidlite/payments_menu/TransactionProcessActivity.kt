/*
 * Runs one card transaction from start to finish and shows its result. onCreate reads the intent
 * extras, builds the card reader, printer and host objects, subscribes to the reader's status
 * messages and hands off to a task chosen by transaction type; every helper here relies on the
 * lateinit fields onCreate sets. Each result flows into the currentTransactionResult setter, which
 * displays it, saves its reference and offers a merchant's copy. If the card declines a
 * transaction the host approved, handleRollBack asks the host to undo it, and HandleRollBack
 * either offers a retry or saves and prints the rollback result.
 */
package com.quavirex.androidlite.payments_menu

import android.app.ProgressDialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.quavirex.androidlite.App
import com.quavirex.androidlite.R
import com.quavirex.androidlite.cardpaymentprocessors.ReferenceSaver
import com.quavirex.androidlite.login.Helper
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.androidlite.payments_menu.handlers.Balance
import com.quavirex.androidlite.utils.PrintUtils
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.DeviceState
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.deviceinterface.interactors.PrinterInteractor
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConfigData
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.KeyHolder
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.AccountType
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.Utilities
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * Reads the activity's lateinit fields, so it only works once onCreate has set them; onCreate
 * calls it for BALANCE_INQUIRY.
 */
fun TransactionProcessActivity.runBalanceCheck() {
    launch(UI) {
        //perform balance check inquiry
        val balanceChecker = Balance(this@runBalanceCheck, db, hostInteractor, connectionData, device, accountType)
        // The LifecycleOwner lambda hands over the activity's own lifecycle, which ties the
        // observer to this screen.
        balanceChecker.transactionResult.observe(LifecycleOwner { lifecycle }, Observer {
            // Both dialogs are closed on every emission, including a null one, before the value is
            // checked.
            progressDialog.dismiss()
            alert.dismiss()
            it?.also {
                Log.i("okh", it.toString())
                if (it.isApproved) {

                    // The status reason of an approved inquiry holds the balance as JSON. This
                    // throws JSONException if the reason is not a JSON object or lacks the
                    // "account balance" key (with a space).
                    val accountBalance = JSONObject(it.transactionStatusReason).getString("account balance")
                    // The reason is rewritten before the assignment below, so the setter shows the
                    // formatted balance and not the raw JSON.
                    it.transactionStatusReason = "Account Balance: $accountBalance"
                }
                // This assignment triggers the setter: the result is shown, its reference is saved
                // and the print prompt opens.
                currentTransactionResult = it
                // The host's response goes back to the card; if the card then declines, the status
                // observer in onCreate starts a rollback of this approved result.
                device.processOnlineResponse(it.responseCode, it.issuerAuthData91, it.issuerScript71, it.issuerScript72)
            }

        })
    }
}

/**
 * A function object for Anko's alert(): invoke fills in the builder that handlePrinting then
 * shows.
 */
class HandlePrinting(
    private val activity: TransactionProcessActivity,
    private val result: TransactionResult) : (AlertBuilder<DialogInterface>) -> Unit {


    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        builder.title = "Print Merchant Copy?"
        // Not cancelable, so the dialog only closes through OK or Cancel.
        builder.isCancelable = false
        builder.message = "Press OK to print merchant's copy"
        builder.positiveButton(android.R.string.ok) {
            PrintUtils.generatePrintableForMerchant(result, activity.printerInteractor, activity)
        }
        builder.negativeButton(android.R.string.cancel) {
        }

    }


}


/**
 * Receives either the rollback result or the error from the host's rollback call; at most one of
 * the two is non-null.
 */
class HandleRollBack(private val activity: TransactionProcessActivity,
                     private val lastTransactionResult: TransactionResult) : BiConsumer<TransactionResult, Throwable> {
    override fun accept(result: TransactionResult?, throwable: Throwable?) {

        // A failed request, such as a network error, leads to the retry prompt.
        throwable?.also {
            activity.progressDialog.dismiss()
            offerRetry()
        }
        result?.also {
            Log.d(activity.TAG, "Offline Failed transaction roll back status:  ${it.transactionStatus}")
            Log.d(activity.TAG, it.toString())

            activity.progressDialog.dismiss()
            // The rollback counts as failed only if the original was approved and the host does
            // not report it rolled back. For example, approved with isRolledBack false gives the
            // retry prompt; isRolledBack true saves and prints the rollback result instead.
            if (lastTransactionResult.isApproved && !it.isRolledBack) {
                offerRetry()
            } else {
                // The rollback result is saved here, not the original one, and the save runs off
                // the main thread.
                activity.doAsync { activity.db.transactionResultDao.save(result) }
                activity.handlePrinting(it)
            }


        }
    }

    /**
     * Retry starts a brand-new rollback request for the same original result; the number of
     * retries is not limited.
     */
    private fun offerRetry() {
        activity.alert {
            title = "Rollback Failed"
            message = "Could not roll back transaction"
            isCancelable = false
            positiveButton("Retry") {
                activity.handleRollBack(lastTransactionResult)
            }
            negativeButton(android.R.string.cancel) {}
        }.show()
    }

}

/**
 * The error consumer for the reader status subscription: a stream error is only logged and is not
 * passed on.
 */
object StatusErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.d("Error", error.toString())
    }

}


/**
 * Its value is a lambda with the activity as receiver, so PayviceUserNameAlertDialog() builds a
 * new dialog each call. The dialog has no cancel button, and Enter stores the typed password
 * through processPassword.
 */
val PayviceUserNameAlertDialog: TransactionProcessActivity.() -> AlertDialog
    get() = {
        val view = LayoutInflater.from(this).inflate(R.layout.view_wallet_enter, null, false)
        AlertDialog
                .Builder(this)
                .setPositiveButton("Enter") { _, _ -> processPassword() }
                .setView(view)
                .setTitle("Enter the password for $payviceUsername")
                .create()
    }

/**
 * The card transaction screen. It runs the transaction the intent names (extras transaction_type,
 * amount, additional_amount, account_type, and rrn for a refund or reversal) on the card reader and
 * the host chosen in the settings, shows the result, saves it and offers the merchant's copy.
 * Started for a BILL_PAYMENT it returns isApproved.
 */
class TransactionProcessActivity : AppCompatActivity(), ReferenceSaver.ReferenceSavedListener {

    val TAG = "TransactionProcess"
    lateinit var db: PosLibDatabase
    var amount: Long = 0
    var additionalAmount: Long = 0
    lateinit var accountType: AccountType
    var transactionType: Host.TransactionType? = null
    lateinit var inputData: InputData
    var configData: ConfigData? = null
    var keyHolder: KeyHolder? = null
    lateinit var device: EmvInteractor
    lateinit var printerInteractor: PrinterInteractor
    lateinit var hostInteractor: HostInteractor
    lateinit var connectionData: ConnectionData
    lateinit var progressDialog: ProgressDialog
    lateinit var alert: AlertDialog
    lateinit var payviceUsername: String
    /**
     * Set only when the password prompt is shown; processPassword reads the password field from
     * this dialog.
     */
    private var passwordDialog: AlertDialog? = null

    /**
     * Each non-null assignment shows, saves and offers to print; assigning null only clears the
     * field.
     */
    var currentTransactionResult: TransactionResult? = null
        set(value) {
            field = value
            value?.let {
                findViewById<TextView>(R.id.result).text = "${it.transactionStatus}\n${it.transactionStatusReason}"
                ReferenceSaver(application).saveReference(it, this)
                handlePrinting(it)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_process)
        db = (application as App).db
        amount = intent.getLongExtra("amount", 0)
        additionalAmount = intent.getLongExtra("additional_amount", 0)
        // A missing extra falls back to the unspecified account type.
        accountType = intent.getSerializableExtra("account_type") as AccountType? ?: AccountType.DEFAULT_UNSPECIFIED
        transactionType = intent.getSerializableExtra("transaction_type") as Host.TransactionType?
        inputData = InputData(amount, additionalAmount, accountType)
        configData = db.configDataDao.get()
        keyHolder = db.keyHolderDao.get()
        // Both keys come from SecureStorage, with an empty string when they are absent.
        val newlandDevice = NewlandDevice(this, SecureStorage.retrieve("mainkey", ""), SecureStorage.retrieve("pinkey", ""))
        device = newlandDevice
        printerInteractor = newlandDevice
        hostInteractor = HostInteractor.getInstance(SharedPreferenceUtils.getHost(this))
        connectionData = SharedPreferenceUtils.getConnectionData(this)
        payviceUsername = SharedPreferenceUtils.getPayviceUsername(this)
        // The header shows the sum of both amounts; for example, 150000 and 5000 are shown as the
        // string for 155000.
        findViewById<TextView>(R.id.amount).text = "$transactionType  NGN ${Utilities.parseLongIntoNairaKoboString(amount + additionalAmount)}"
        progressDialog = ProgressDialog(this).apply { setMessage("Processing"); setCancelable(false) }
        alert = AlertDialog.Builder(this).setTitle("Card reader").setMessage("Connecting").create()
        // Each status message replaces the text of the "Card reader" dialog, on the main thread.
        device.observeStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            alert.setMessage(it.message)
            // The card declined a transaction the host approved: the host's approval is rolled back.
            if (it.state == DeviceState.DECLINED && currentTransactionResult?.isApproved == true) {
                handleRollBack(currentTransactionResult!!)
            }
        }, StatusErrorLogger)
        // Asks for the wallet password only for a bill payment when a username is set and no
        // password is stored yet.
        if (transactionType == Host.TransactionType.BILL_PAYMENT && payviceUsername.isNotEmpty()
                && SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "").isEmpty()) {
            passwordDialog = PayviceUserNameAlertDialog().apply { show() }
        }
        // Both dialogs open before the task starts; the result handlers and showNotFound close
        // them.
        progressDialog.show()
        alert.show()
        val rrn = intent.getStringExtra("rrn") ?: ""
        // PurchaseTask is called on the main thread, while the cash advance, refund and reversal
        // tasks run inside doAsync. A null or unlisted type only sets the result text.
        when (transactionType) {
            Host.TransactionType.PURCHASE, Host.TransactionType.BILL_PAYMENT,
            Host.TransactionType.PURCHASE_WITH_CASH_BACK -> PurchaseTask(this).invoke()
            Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE -> doAsync { CashAdvanceTask(this@TransactionProcessActivity).invoke(this) }
            Host.TransactionType.REFUND -> doAsync { RefundTask(this@TransactionProcessActivity, rrn).invoke(this) }
            Host.TransactionType.REVERSAL -> doAsync { ReversalTask(this@TransactionProcessActivity, rrn).invoke(this) }
            Host.TransactionType.BALANCE_INQUIRY -> runBalanceCheck()
            else -> showResultText("Unsupported transaction")
        }
    }

    fun handleRollBack(lastTransactionResult: TransactionResult) {
        progressDialog.show()
        // The rollback request runs on the IO scheduler, and its outcome is handled on the main
        // thread by HandleRollBack.
        hostInteractor.rollBackTransaction().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(HandleRollBack(this, lastTransactionResult))
    }

    fun handlePrinting(result: TransactionResult) {
        alert(HandlePrinting(this, result)).show()
    }

    /** Keeps the wallet password entered in the password prompt. */
    fun processPassword() {
        // Stores nothing if the prompt was never shown or has no password field; empty text is
        // still stored.
        passwordDialog?.findViewById<EditText>(R.id.password)?.let {
            SecureStorage.store(Helper.PLAIN_PASSWORD, it.text.toString())
        }
    }

    /**
     * Closes both dialogs before showing the message, the same way a normal result does.
     */
    fun showNotFound(rrn: String) {
        progressDialog.dismiss()
        alert.dismiss()
        showResultText("No transaction with RRN $rrn")
    }

    private fun showResultText(text: String) {
        findViewById<TextView>(R.id.result).text = text
    }

    /**
     * ReferenceSaver reports here after saveReference in the setter; both callbacks only log.
     */
    override fun onSaved(transactionResult: TransactionResult) {
        Log.d(TAG, "Saved ${transactionResult.RRN}")
    }

    override fun onFailed(message: String) {
        Log.e(TAG, "Not saved: $message")
    }
}
