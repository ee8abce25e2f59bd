package com.quavirex.androidlite.vas.activity.energy.Eko

import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert

/**
 * Function that gets called during a connection error and the app is alerted
 * All params are gotten from EkoPrepaid
 */
suspend fun CoroutineScope.connectionError(prepaid: EkoPrepaid) {
    // The progress dialog is dismissed first so it does not stay over the error alert.
    prepaid.mProgressDialog.dismiss()
    prepaid.alert {
        title = "Response"
        message = "Error in connection. Please check your internet connection"
        positiveButton(android.R.string.ok) {
        }
    }.show()
}
