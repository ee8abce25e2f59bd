/*
 * Sets up a card payment screen: onCreate asks the subclass for its title and amount and shows
 * them, then builds the host interactor, connection data and card reader from the settings and the
 * stored keys. A subclass then runs the payment with these and records the reference it gets in
 * transactionRrn.
 */
package com.quavirex.androidlite.cardpaymentprocessors

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.quavirex.androidlite.R
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.utils.Utilities

/**
 * A card payment screen: its title and amount, the card reader, and the host chosen in the
 * settings. A subclass runs the payment and keeps the reference of its result.
 */
abstract class BaseCardPaymentProcessor : AppCompatActivity() {

    lateinit var mHostInteractor: HostInteractor
    lateinit var mConnectionData: ConnectionData
    lateinit var mEmvInteractor: EmvInteractor
    var transactionRrn: String = ""

    abstract fun initializeDefaultUI(): DefaultUIModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_process)
        // Called before the lateinit fields below are set, so a subclass's initializeDefaultUI
        // must not read them.
        val ui = initializeDefaultUI()
        title = ui.title
        findViewById<TextView>(R.id.amount).text = "NGN ${Utilities.parseLongIntoNairaKoboString(ui.amount)}"
        mHostInteractor = HostInteractor.getInstance(SharedPreferenceUtils.getHost(this))
        mConnectionData = SharedPreferenceUtils.getConnectionData(this)
        // Missing main or PIN keys are passed as empty strings.
        mEmvInteractor = NewlandDevice(this, SecureStorage.retrieve("mainkey", ""), SecureStorage.retrieve("pinkey", ""))
    }
}

data class DefaultUIModel(val title: String, val amount: Long)
