/*
 * Sets a Response title and takes the message from the failed-subscription response held by the
 * action; no buttons are added.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class WalletFailedAlert(private val outer: WalletFailedAction) : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Response"
            message = outer.formattedResponse.message
        }
    }

}
