package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface
import android.content.Intent
import com.quavirex.androidlite.payments_menu.TransactionProcessActivity
import com.quavirex.poslib.host.Host

/**
 * Card chosen: the amount and the convenience fee are paid as a bill payment on the card screen,
 * whose answer comes back to the entry screen.
 */
internal class PaymentCardHandler(private val selection: PaymentSelectionAlert) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val entry = selection.entry
        entry.startActivityForResult(Intent(entry, TransactionProcessActivity::class.java)
                .putExtra("transaction_type", Host.TransactionType.BILL_PAYMENT)
                .putExtra("amount", entry.amountInKobo() + selection.response.convenienceFee),
                TransferAmountEntry.CARD_PAYMENT)
    }
}
