/*
 * Does the same as the non-retry error dialog: dismisses the entry's progress dialog, then shows a
 * fixed server-error alert whose empty OK handler only closes it.
 */
package com.quavirex.androidlite.payments_menu.transfer

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class CompleteCardPaymentErrorDialogRetry(private val completion: CardPaymentCompletion) {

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
