/*
 * Dismisses the entry screen's progress dialog, then shows a fixed server-error alert whose OK
 * button has an empty handler, so tapping it just closes the alert.
 */
package com.quavirex.androidlite.payments_menu.transfer

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class CompleteCardPaymentErrorDialog (private val completion: CardPaymentCompletion) {

    fun showError() {
        completion.entry.progressDialog.dismiss()
        completion.entry.alert {
            title = "Error"
            message = "Error from server. Please try again"
            okButton {

            }
        }.show()
    }
}
