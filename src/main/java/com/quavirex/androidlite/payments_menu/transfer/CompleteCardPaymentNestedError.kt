/*
 * Shows the same server-error alert as the other card-payment dialogs, but posts the work to the
 * Android UI dispatcher, so it can be triggered from background coroutines.
 */
package com.quavirex.androidlite.payments_menu.transfer

import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class CompleteCardPaymentNestedError(private val completion: CardPaymentCompletion) {
    /**
     * As a member extension, this is callable only where both this object and a CoroutineScope are
     * receivers, such as inside with(instance) within a coroutine.
     */
    fun CoroutineScope.showError() {
        launch(UI) {
            with(completion) {
                entry.progressDialog.dismiss()
                entry.alert {
                    title = "Error"
                    message = "Error from server. Please try again"
                    okButton {

                    }
                }.show()
            }
        }
    }
}
