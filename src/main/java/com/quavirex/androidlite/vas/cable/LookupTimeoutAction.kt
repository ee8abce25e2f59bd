/*
 * Dismisses the Dstv progress dialog, then shows an Anko alert asking the user to retry later; no
 * buttons are set on it here.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

class LookupTimeoutAction(private val dstv: Dstv) : () -> Unit {

    /**
     * Called when a lookup request times out.
     */
    override fun invoke() {
        dstv.mProgressDialog.dismiss()
        dstv.alert {
            title = " Response"
            message = "Connection is taking too long. Please try again later"
        }.show()
    }
}
