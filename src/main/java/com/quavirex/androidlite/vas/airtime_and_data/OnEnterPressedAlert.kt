/*
 * Builds the alert asking whether the transaction uses card or wallet, and hands each button an
 * action object built from this instance.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class OnEnterPressedAlert(val outer: DataPhoneEntry) : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Transaction Type"
            message = "Select the type of transaction you want to make"

            // Inside apply, plain this is the builder, so the label picks the alert instance.
            positiveButton("Card", OnEnterPressedCardAction(this@OnEnterPressedAlert))
            negativeButton("Wallet", OnEnterPressedWalletAction(this@OnEnterPressedAlert))
        }
    }

}
