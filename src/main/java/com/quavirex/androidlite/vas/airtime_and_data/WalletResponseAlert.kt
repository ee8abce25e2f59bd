/*
 * Fills the success alert with the response message and a Print button that hands the response and
 * its message to printWalletTransaction.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class WalletResponseAlert(private val outer: WalletSuccessAction) : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Response"
            message = outer.formattedResponse.message
            positiveButton("Print", {
                // Four outer links: the action, its callback, then two further levels up to the
                // object holding printWalletTransaction.
                outer.outer.outer.outer.printWalletTransaction(outer.formattedResponse, null, outer.formattedResponse.message)
            })
        }
    }

}
