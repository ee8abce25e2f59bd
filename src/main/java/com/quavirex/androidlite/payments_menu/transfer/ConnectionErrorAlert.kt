/*
 * Configures an Anko alert builder with a connection-failure title, message and OK button; it does
 * not create or show the dialog.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ConnectionErrorAlert : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Connection not established. Please try again"
            positiveButton(android.R.string.ok, ConnectionErrorDismissHandler)
        }
    }
}
