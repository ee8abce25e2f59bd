/*
 * Fills an Anko alert builder with a connection-error title and message, and can be passed
 * directly wherever an alert initializer function is expected.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.okButton

object ConnectionErrorAlert : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Response"
            message = "Error in connection. Please check your internet connection"
            okButton(ConnectionErrorDismiss)
        }
    }
}
