/*
 * Fills an Anko alert asking how to pay an Ikeja postpaid bill: the Card (positive) and Wallet
 * (negative) buttons each get their own handler.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import org.jetbrains.anko.AlertBuilder

class IkejaPostpaidTransactionTypeAlert(val postpaid: IkejaPostpaid, val customerNumber: String, val phoneNumber: String, val amount: String) : (AlertBuilder<*>)->Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            title = "Transaction Type"
            message = "Select the type of transaction you want to make"
            // Passing the outer object rather than the builder gives each handler postpaid,
            // customerNumber, phoneNumber and amount.
            positiveButton("Card", IkejaPostpaidCardTransactionHandler(this@IkejaPostpaidTransactionTypeAlert))
            negativeButton("Wallet", IkejaPostpaidWalletTransactionHandler(this@IkejaPostpaidTransactionTypeAlert))

        }
    }

}
