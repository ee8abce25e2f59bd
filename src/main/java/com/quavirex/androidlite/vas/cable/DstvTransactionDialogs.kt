package com.quavirex.androidlite.vas.cable

import com.quavirex.androidlite.vas.VasPaymentActivity
import org.jetbrains.anko.alert

/**
 * Function that displays IUC number details after a successful lookup
 *
 * @param iuc The IUC number to be validated
 * @param response The response from the lookup request
 */
fun Dstv.showTransactionResult(iuc: String, response: DstvResponse) {
    // Closes the progress dialog shown while the lookup ran.
    mProgressDialog.dismiss()
    alert {
        title = "DSTV Purchase"
        message = "Card number : $iuc \n" +
                "Name : ${response.fullname} \n" +
                "Unit : ${response.unit}"
        // Confirm passes the lookup's data and the same IUC on to the bottom sheet.
        positiveButton("Confirm") { bottomSheetDialog(response.data, iuc) }
    }.show()
}

/**
 * The alert displayed when an invalid IUC is entered
 */
fun VasPaymentActivity.showWrongIucAlert() {
    mProgressDialog.dismiss()
    alert {
        title = "Wrong IUC"
        message = "Please check IUC Number"
        positiveButton("Ok") { }
    }.show()
}
