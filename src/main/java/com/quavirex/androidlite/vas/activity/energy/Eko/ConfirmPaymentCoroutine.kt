package com.quavirex.androidlite.vas.activity.energy.Eko

import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert

/**
 * Function that gets called during a confirmation dialog alert box for payment.
 * All params are gotten from EkoPrepaid
 */
suspend fun CoroutineScope.confirmPayment(prepaid: EkoPrepaid, meterNumber: String, phoneNumber: String) {
    prepaid.alert {
        title = "Confirm"
        // prepaid.lookupResponse must already hold the lookup result before this dialog is built.
        message = "Name : ${prepaid.lookupResponse.name}" +
                "\nAddress : ${prepaid.lookupResponse.address}"
        positiveButton(android.R.string.ok) {
            // Amount entry starts only when the user taps OK; dismissing the dialog ends the
            // payment flow here.
            prepaid.enterAmount(meterNumber, phoneNumber)
        }
    }.show()
}
