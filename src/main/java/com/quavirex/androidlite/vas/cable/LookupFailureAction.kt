/*
 * Handles a failed lookup as a no-argument function: it dismisses the Dstv progress dialog, then
 * shows a connectivity alert.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

class LookupFailureAction(private val dstv: Dstv) : () -> Unit {

    override fun invoke() {
        dstv.mProgressDialog.dismiss()
        dstv.alert {
            title = " Response"
            message = "Connection is faulty. Please check your internet connection"
        }.show()
    }
}
