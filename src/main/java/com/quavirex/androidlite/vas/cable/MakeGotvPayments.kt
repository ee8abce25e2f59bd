package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

/**
 * This is a function to choose the payment option for a GOTV bouquet
 */
fun Gotv.makeGotvPayments(bouquet: Data, iuc: String) {
    // Card is the positive button and Wallet the negative; each passes bouquet and iuc to its
    // payment path.
    alert {
        title = "Transaction Type"
        message = "Select the type of transaction you want to make"
        positiveButton ("Card") {
            payWithCard(bouquet, iuc)
        }

        negativeButton ("Wallet") {
            payWithWallet(bouquet, iuc)
        }
    }.show()
}
