/*
 * Shows and prints an EKEDC receipt built from four intent extras: the payment reply, the receipt
 * details, the lookup details and the receipt type. The receipt lines are built once and shown
 * joined by newlines. Tapping print sends the same lines to the printer, so the screen and the
 * paper hold the same text.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import android.widget.Toast
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.quavirex.androidlite.R
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.androidlite.models.BaseReceiptDetails
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.printer.Printable
import com.quavirex.poslib.utils.Utilities
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The EKEDC receipt: shown, and printed on the device's printer.
 */
class EkoPrinter : AppCompatActivity() {

    enum class EKEDC_RECEIPT_TYPE { CARD_SUCCESSFUL, CASH_SUCCESSFUL }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt)
        val paid = intent.getParcelableExtra<EkoModel.EkoPaySuccessResponse>("values")
        val receipt = intent.getParcelableExtra<BaseReceiptDetails>("extras")
        val customer = intent.getParcelableExtra<EkoModel.EkoLookUpSuccessResponse>("lookupDetails")
        // The type extra is required, because a missing one makes this non-null cast throw.
        val type = intent.getSerializableExtra("ekedc_type") as EKEDC_RECEIPT_TYPE
        // The customer may be absent, and then the name and address lines read null. The amount
        // falls back to 0 when it is missing or not a whole number; for example, "12.5" gives 0.
        val lines = listOf("EKEDC", "TERMINAL: ${receipt.terminalId}", "NAME: ${customer?.name}", "ADDRESS: ${customer?.address}",
                "AMOUNT: ${Utilities.parseLongIntoNairaKoboString(paid.amount?.toLongOrNull() ?: 0)}", "REFERENCE: ${paid.transactionId}", paid.message,
                if (type == EKEDC_RECEIPT_TYPE.CARD_SUCCESSFUL) "PAID BY CARD" else "PAID FROM WALLET")
        findViewById<TextView>(R.id.receipt).text = lines.joinToString("\n")
        // Each tap builds a new device with keys from secure storage and prints each line as its
        // own Printable. The state toast is posted on the main thread through observeOn.
        findViewById<TextView>(R.id.print).setOnClickListener {
            NewlandDevice(this, SecureStorage.retrieve("mainkey", ""), SecureStorage.retrieve("pinkey", ""))
                    .print(lines.map { Printable(it) }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state, _ -> Toast.makeText(this, "Printer: $state", Toast.LENGTH_LONG).show() }
        }
    }
}
