/*
 * Fills an Anko alert builder with a server-error title and message, and gives it an OK button
 * whose handler does nothing more.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.okButton

object ServerErrorAlert : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Error from server. Please try again"
            okButton(ServerErrorDismiss)
        }
    }

}
