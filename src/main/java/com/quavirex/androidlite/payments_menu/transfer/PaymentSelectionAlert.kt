/*
 * Fills an Anko alert offering card or wallet payment for a looked-up transfer.
 */
package com.quavirex.androidlite.payments_menu.transfer

import com.quavirex.androidlite.models.LookupSuccessModel

import org.jetbrains.anko.AlertBuilder

internal class PaymentSelectionAlert(val entry: TransferAmountEntry,
                                     val response: LookupSuccessModel): (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        with(builder) {
            setTitle("Transaction Type")
            setMessage("Select the type of transaction you want to make")
            // The card handler receives this alert object, so it can reach entry and response
            // through their public properties.
            positiveButton("Card", PaymentCardHandler(this@PaymentSelectionAlert))
            negativeButton("Wallet") {entry.payWithWallet(response)}
        }
    }
}
