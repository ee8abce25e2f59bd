/*
 * Handles a connection that took too long: run closes the progress dialog, then shows an error
 * alert on the entry screen.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import org.jetbrains.anko.alert

internal class ConnectionTimeoutHandler(private val entry: TransferAmountEntry,
                                        private val progressDialog: DialogInterface) {
    internal fun run() {
        progressDialog.dismiss()
        entry.alert {
            setTitle("Error")
            setMessage("Connection taking too long to be established. Please try again")
            // Pressing OK also triggers the screen's back action rather than only closing the
            // alert.
            positiveButton(android.R.string.ok) { entry.onBackPressed() }
        }.show()
    }
}
