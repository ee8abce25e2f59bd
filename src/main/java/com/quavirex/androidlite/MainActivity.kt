/*
 * Builds the home screen's buttons at run time under the screens layout: one per card transaction
 * type, one for the cash back processor, then one per other screen, in that order. Each card
 * button reads the amount fields, account type and RRN when clicked, packs them into the extras of
 * an Intent, and starts the chosen screen. For TransactionProcessActivity the transaction type
 * travels as one more extra.
 */
package com.quavirex.androidlite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.quavirex.androidlite.cardpaymentprocessors.CashBackProcessor
import com.quavirex.androidlite.history_summary.EODActivity
import com.quavirex.androidlite.history_summary.TransActivityNew
import com.quavirex.androidlite.payments_menu.TransactionProcessActivity
import com.quavirex.androidlite.payments_menu.transfer.TransferAmountEntry
import com.quavirex.androidlite.vas.VasMenuActivity
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.utils.AccountType

/**
 * The home screen: the amounts, account type and RRN of a card transaction with one button for
 * each transaction type, then one button for each of the app's other screens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val buttons = findViewById<LinearLayout>(R.id.screens)
        // The spinner holds the AccountType values themselves, so cardTransaction can cast its
        // selected item back to AccountType.
        findViewById<Spinner>(R.id.account_type).adapter =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, AccountType.values())
        // cardTransaction runs inside the click lambda, so the fields are read at click time, not
        // when the buttons are made.
        cardTransactions.forEach { (label, type) ->
            addButton(buttons, label) { startActivity(cardTransaction(TransactionProcessActivity::class.java).putExtra("transaction_type", type)) }
        }
        addButton(buttons, "Cash back (processor)") { startActivity(cardTransaction(CashBackProcessor::class.java)) }
        screens.forEach { (label, screen) -> addButton(buttons, label) { startActivity(Intent(this, screen)) } }
    }

    private fun addButton(buttons: LinearLayout, label: String, onClick: () -> Unit) {
        val button = Button(this)
        button.text = label
        button.setOnClickListener { onClick() }
        buttons.addView(button)
    }

    /**
     * Blank or non-numeric text gives 0: "1500" gives 1500, while "15.00" or an empty field gives
     * 0, since toLongOrNull accepts whole numbers only.
     */
    private fun number(id: Int): Long = findViewById<EditText>(id).text.toString().toLongOrNull() ?: 0

    private fun cardTransaction(screen: Class<out Activity>): Intent {
        val amount = number(R.id.amount)
        val additionalAmount = number(R.id.additional_amount)
        val accountType = findViewById<Spinner>(R.id.account_type).selectedItem as AccountType
        // The amount goes in twice with the same value, under amount and transaction_amount, and
        // the RRN is passed as typed, possibly empty.
        return Intent(this, screen)
                .putExtra("amount", amount).putExtra("additional_amount", additionalAmount)
                .putExtra("account_type", accountType).putExtra("rrn", findViewById<EditText>(R.id.rrn).text.toString())
                .putExtra("transaction_amount", amount)
    }

    companion object {
        val cardTransactions = listOf(
                "Purchase" to Host.TransactionType.PURCHASE,
                "Cash back" to Host.TransactionType.PURCHASE_WITH_CASH_BACK,
                "Cash advance" to Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE,
                "Balance" to Host.TransactionType.BALANCE_INQUIRY,
                "Refund" to Host.TransactionType.REFUND,
                "Reversal" to Host.TransactionType.REVERSAL)

        /**
         * The explicit Pair type lets the list hold different Activity classes under one element
         * type.
         */
        val screens = listOf<Pair<String, Class<out Activity>>>(
                "Terminal management" to TermMagmActivity::class.java,
                "Settings" to SettingsActivity::class.java,
                "Transaction history" to TransActivityNew::class.java,
                "End of day" to EODActivity::class.java,
                "Funds transfer" to TransferAmountEntry::class.java,
                "Bill payments" to VasMenuActivity::class.java)
    }
}
