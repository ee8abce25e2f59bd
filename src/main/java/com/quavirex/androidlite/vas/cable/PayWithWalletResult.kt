/*
 * Closes the progress dialog after a wallet payment and shows an alert with the response message
 * and reference that offers to save a beneficiary.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

class PayWithWalletResult(private val outer: DstvWalletPayment.Completion,
                          private val response: PayResponse) {
    fun run() {
        // outer.outer.outer owns the dialog and the alert; outer.outer holds the bouquet and iuc.
        outer.outer.outer.mProgressDialog.dismiss()

        with(outer.outer.outer) {
            alert {
                title = "DSTV Payment Purchase"
                message = "Message : ${response.message} \nReference number : ${response.ref}" +
                        "\n\nWould you want to save this name as a beneficiary?"
                // Saving uses the bouquet and iuc; declining goes home.
                positiveButton("Yes") {
                    addToBeneficiaries(outer.outer.bouquet, outer.outer.iuc)
                }

                negativeButton("No") {
                    moveToHome()
                }
            }.show()
        }
    }
}
