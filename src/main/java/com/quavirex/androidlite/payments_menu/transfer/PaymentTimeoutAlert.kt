/*
 * Replaces the transfer screen's progress dialog with a timeout error alert whose OK button
 * navigates back.
 */
package com.quavirex.androidlite.payments_menu.transfer

import org.jetbrains.anko.alert

class PaymentTimeoutAlert(private val activity: TransferAmountEntry) {
    fun show() {
        // Dismissed first so the spinner does not stay on screen over the alert.
        activity.progressDialog.dismiss()
        activity.alert {
            title = "Error"
            message = "Connection taking too long to be established. Please try again"
            positiveButton(android.R.string.ok) {
                activity.onBackPressed()
            }
        }.show()
    }

}
