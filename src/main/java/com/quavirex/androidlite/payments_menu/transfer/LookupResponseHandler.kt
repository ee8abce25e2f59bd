/*
 * Handles a lookup reply. run closes the progress dialog, then branches on status: any value other
 * than 1 shows the server message, while 1 stores the beneficiary name and fee on the entry screen
 * and asks the user to confirm.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import com.quavirex.androidlite.models.LookupSuccessModel

import org.jetbrains.anko.alert

internal class LookupResponseHandler(private val entry: TransferAmountEntry,
                                     private val progressDialog: DialogInterface,
                                     private val response: LookupSuccessModel,
                                     private val amount: String) {
    internal fun run() {
        progressDialog.dismiss()
        if (response.status != 1) {
            entry.alert {
                setTitle("Response")
                setMessage("${response.message}")
                positiveButton(android.R.string.ok) {}
            }.show()
        } else {
            // These values are written onto the entry screen before the confirmation alert
            // appears.
            entry.mAccountName = response.beneficiaryName
            entry.mConvenienceFee = "${response.convenienceFee}"

            entry.alert {
                setTitle("Account number")
                setMessage(response.message + " - "
                        + response.beneficiaryName + "\n" +
                        "Amount - N" + amount + "\n" +
                        "Convenience fee - N" + "${response.convenienceFee.toFloat() / 100}")
                // Only confirming with OK moves on to paymentSelection with the same response.
                positiveButton(android.R.string.ok) { entry.paymentSelection(response) }
            }.show()
        }
    }
}
