/*
 * On a faulty connection, dismisses the Gotv progress dialog and shows an alert asking the user to
 * check their internet connection.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

internal class LookupGotvConnectionError(val gotv: Gotv) {
    operator fun invoke() {
        gotv.apply {
            // No connection
            mProgressDialog.dismiss()
            alert {
                title = " Response"
                message = "Connection is faulty. Please check your internet connection"
            }.show()
        }
    }
}
