/*
 * Closes the progress dialog and shows the lookup response's message in an alert, whatever its
 * status.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import com.quavirex.androidlite.models.LookupSuccessModel

import org.jetbrains.anko.alert

internal class ResponseMessageHandler(private val entry: TransferAmountEntry,
                                      private val progressDialog: DialogInterface,
                                      private val response: LookupSuccessModel)  {
    internal fun run() {
        progressDialog.dismiss()
        entry.alert {
            setTitle("Response")
            // No button is added, so the alert has no explicit confirm action.
            setMessage(response.message)
        }.show()
    }
}
