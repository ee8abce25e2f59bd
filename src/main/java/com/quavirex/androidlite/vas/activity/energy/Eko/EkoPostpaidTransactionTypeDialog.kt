package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import android.view.View
import org.jetbrains.anko.AlertBuilder

/**
 * Alert content that lets the user choose whether to pay with
 * [Card][EkoPostpaidTransactionTypeCard] or
 * [Wallet][EkoPostpaidTransactionTypeWallet]
 */
internal class EkoPostpaidTransactionTypeDialog(
        val postpaid: EkoPostpaid,
        val view: View,
        val meter: String,
        val phoneNumber: String,
        val amount: String
) : Function1<AlertBuilder<DialogInterface>, Unit> {

    /**
     * Used as the init block of an Anko alert; it sets the title, message and both buttons.
     */
    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        // Inside apply, `this` is the builder, so keep a reference to the dialog for the button handlers
        val transactionTypeDialog = this

        builder.apply {

            title = "Transaction Type"
            message = "Select the type of transaction you want to make"

            // Card is the positive button and Wallet the negative; both handlers get this dialog
            // to read the payment fields.
            positiveButton("Card", EkoPostpaidTransactionTypeCard(transactionTypeDialog))

            negativeButton("Wallet", EkoPostpaidTransactionTypeWallet(transactionTypeDialog))

        }

    }

}
