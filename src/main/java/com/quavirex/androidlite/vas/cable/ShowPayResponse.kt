/*
 * Closes the progress dialog, then shows the payment response's message and reference in an alert.
 */
package com.quavirex.androidlite.vas.cable

import com.quavirex.poslib.host.entities.TransactionResult
import org.jetbrains.anko.alert

/**
 * Show the data transferred from the pay option
 */
fun Gotv.showPayResponse(cardResponse: PayResponse) {
    mProgressDialog.dismiss()

    val transactionResult = TransactionResult()

    alert {
        title = "DSTV Payment Purchase"
        message = "Message : ${cardResponse.message} \n" + "Reference number : ${cardResponse.ref}"
        // The app returns to home only when the user taps OK.
        positiveButton(android.R.string.ok) {
            moveToHome()
        }
    }.show()
}
