package com.quavirex.androidlite.vas.activity.energy.Eko

import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert

/**
 * Function that gets called during a timeout error and the app is alerted
 * All params are gotten from EkoPrepaid
 */
suspend fun CoroutineScope.timeout(prepaid: EkoPrepaid) {
    prepaid.mProgressDialog.dismiss()
    // This alert sets no button, so the user closes it without choosing any action.
    prepaid.alert {
        title = "Response"
        message = "This connection is taking too long. Please try again"
    }.show()
}
