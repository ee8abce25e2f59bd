/*
 * Runs the terminal management screen: configuring the terminal, downloading its parameters again,
 * and setting the notification username. onCreate fills the shared fields (database, progress
 * dialog, host interactor, connection data, preferences) before wiring any button, because the
 * click handlers and download callbacks read them. Configuration fetches the terminal data from
 * the VAS API on an I/O thread and passes it, on the main thread, to ConfigureTerminalConsumer,
 * and an error dismisses the progress dialog. TerminalUtils keeps the terminal ID and merchant
 * details in the default preferences.
 */
package com.quavirex.androidlite

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.services.TerminalService
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.VasTerminalData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.experimental.GlobalScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * Terminal management: configure the terminal (its keys and parameters from the host chosen in
 * the settings), download the parameters again, and set the notification username.
 */
class TermMagmActivity : AppCompatActivity() {

    lateinit var db: PosLibDatabase
    lateinit var progressDialog: ProgressDialog
    lateinit var hostInteractor: HostInteractor
    lateinit var connectionData: ConnectionData
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_magm)
        db = (application as App).db
        progressDialog = ProgressDialog(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The host chosen in the settings picks the HostInteractor instance this screen uses.
        hostInteractor = HostInteractor.getInstance(SharedPreferenceUtils.getHost(this))
        connectionData = SharedPreferenceUtils.getConnectionData(this)
        findViewById<Button>(R.id.configure).setOnClickListener(ConfigureClickListener(this))
        findViewById<Button>(R.id.download_parameters).setOnClickListener {
            // Launched on the UI dispatcher, so the download code starts on the main thread.
            GlobalScope.launch(UI) { downloadParameters(this@TermMagmActivity) }
        }
        findViewById<Button>(R.id.notification_username).setOnClickListener { setNotifyReceiver(this) }
        // An empty host address means the settings are incomplete, so an alert asks for them, and
        // the screen still opens.
        if (connectionData.ipAddress.isEmpty()) {
            alert(SettingsRequiredAlert(this)).show()
        }
    }

    /**
     * Fetches this terminal's data from the VAS API, then its keys and parameters from the host.
     */
    fun configureTerminal() {
        progressDialog.setMessage("Fetching terminal data")
        progressDialog.show()
        // The terminal ID is read on the main thread before the work moves to an I/O thread.
        val terminalId = SharedPreferenceUtils.getTerminalId(this)
        Single.fromCallable<VasTerminalData> {
            val response = TerminalService.create().getTerminalData(terminalId).execute()
            // A response without a body becomes an error carrying the message field of the JSON
            // error body.
            response.body() ?: throw Exception(JSONObject(response.errorBody()!!.string()).getString("message"))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { progressDialog.dismiss() }
                .subscribe(ConfigureTerminalConsumer(this))
    }

    /**
     * Shows e.message, or e.toString() when the message is null, after closing any progress
     * dialog.
     */
    fun displayError(e: Exception) {
        progressDialog.dismiss()
        alert {
            title = "Error"
            message = e.message ?: e.toString()
            positiveButton(android.R.string.ok) {}
        }.show()
    }

    object TerminalUtils {

        /**
         * False for an empty terminal ID.
         */
        fun isTerminalIdSet(context: Context): Boolean = SharedPreferenceUtils.getTerminalId(context).isNotEmpty()

        fun storeTerminalId(terminalId: String, context: Context) {
            // The key comes from the key_terminal_id string resource, and apply writes
            // asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(context.getString(R.string.key_terminal_id), terminalId).apply()
        }

        fun storeMerchantIdAndCode(merchantId: String, merchantNameAndLocation: String) {
            // Uses App.instance as its context, so App.onCreate must have run first.
            PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                    .putString("merchant_id", merchantId).putString("merchant_name", merchantNameAndLocation).apply()
        }

        fun showTerminalConfigurationResult(activity: TermMagmActivity) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
            // Shows an empty merchant name when none is stored.
            Toast.makeText(activity, "Terminal ${SharedPreferenceUtils.getTerminalId(activity)}: " +
                    preferences.getString("merchant_name", ""), Toast.LENGTH_LONG).show()
        }
    }
}

internal fun setNotifyReceiver(context: Context){
    // Inflated with no parent because the alert takes the view as its custom view.
    val view = LayoutInflater.from(context).inflate(R.layout.content_enter_user, null)
    val notificationUser = view.findViewById<EditText>(R.id.user)
    // The field starts with the saved username, if there is one.
    notificationUser.setText(  SharedPreferenceUtils.getNotificationUser(context))

    val dialog = context.alert {
        title = "Enter Notification Username"
        customView = view
        positiveButton("Set") {
            // Empty input shows an error on the field, and nothing is saved.
            if (notificationUser.getText().length == 0) {
                notificationUser.setError("Please enter Username")
            } else {
                SharedPreferenceUtils.saveNotificationUser(context, notificationUser.getText().toString())
                it.dismiss()
            }
        }
        negativeButton("Cancel") { it.dismiss() }
    }
    // The dialog cannot be cancelled, so it is left through Set or Cancel.
    dialog.setCancelable(false)
    dialog.show()
}
