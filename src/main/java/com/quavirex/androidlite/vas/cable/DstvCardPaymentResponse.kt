/*
 * Closes the progress spinner, then shows the card payment's message and reference number in an
 * alert whose OK button returns home.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

internal class DstvCardPaymentResponse(private val dstv: Dstv, private val cardResponse: PayResponse) {

    fun run() {
        dstv.mProgressDialog.dismiss()
        dstv.alert {
            title = "DSTV Payment Purchase"
            message = "Message : ${cardResponse.message} \nReference number : ${cardResponse.ref}"
            positiveButton(android.R.string.ok) {
                dstv.moveToHome()
            }
        }.show()
    }

}
