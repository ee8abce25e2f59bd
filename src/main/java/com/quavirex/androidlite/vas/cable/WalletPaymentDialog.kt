/*
 * Dismisses the Dstv screen's progress dialog and shows the wallet payment message and reference
 * number in an Anko alert.
 */
package com.quavirex.androidlite.vas.cable

import org.jetbrains.anko.alert

class WalletPaymentDialog(
    private val dstv: Dstv,
    private val bouquet: String,
    private val iuc: String,
    private val response: PayResponse
) {
    fun show() {
        dstv.mProgressDialog.dismiss()
        dstv.alert {
            title = "DSTV Payment Purchase"
            message = """Message : ${response.message} 
Reference number : ${response.ref}""" +

                        "\n\nWould you want to save this name as a beneficiary?"

            // Yes saves the constructor's bouquet and IUC through addToBeneficiaries; No skips
            // saving and calls moveToHome.
            positiveButton("Yes") {
                dstv.addToBeneficiaries(bouquet, iuc)
            }
            negativeButton("No") {
                dstv.moveToHome()
            }
        }.show()
    }
}
