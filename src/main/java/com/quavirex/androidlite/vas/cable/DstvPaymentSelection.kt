/*
 * Asks the user to pay by card or by wallet, then passes the bouquet and smart card number
 * unchanged to the matching Dstv payment method.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

internal class DstvPaymentSelection(private val dstv: Dstv, private val bouquet: Data, private val iuc: String) {

    fun run() {
        dstv.alert {
            title = "Transaction Type"
            message = "Select the type of transaction you want to make"

            positiveButton("Card") {
                dstv.payWithCard(bouquet, iuc)
            }

            negativeButton("Wallet") {
                dstv.payWithWallet(bouquet, iuc)
            }

        }.show()
    }

}
