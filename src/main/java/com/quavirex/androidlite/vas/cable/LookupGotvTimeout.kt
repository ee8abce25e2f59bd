/*
 * Reports a slow connection: dismisses the Gotv progress dialog, then shows an alert asking the
 * user to try again later.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

internal class LookupGotvTimeout(val gotv: Gotv) {
    operator fun invoke() {
        gotv.apply {
            // TImeout
            mProgressDialog.dismiss()
            alert {
                title = " Response"
                message = "Connection is taking too long. Please try again later"
            }.show()
        }
    }
}
