/*
 * Hides the progress dialog, then shows an alert with the card number, holder name and unit.
 * Confirm opens the bouquet sheet for that card.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

internal class ProcessTransactionCoroutine(
    private val gotv: Gotv,
    private val iuc: String,
    private val response: DstvResponse
) {
    fun run() {
        gotv.mProgressDialog.dismiss()
        gotv.alert {
            title = "GOTV Purchase"
            message = "Card number : $iuc \nName : ${response.fullname} \nUnit : ${response.unit}"
            positiveButton("Confirm") { gotv.bottomSheetDialog(response.data, iuc) }
        }.show()
    }
}
