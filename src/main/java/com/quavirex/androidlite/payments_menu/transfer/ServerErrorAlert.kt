/*
 * Configures an Anko alert builder with a server-error title, message and OK button; it only sets
 * fields and does not show anything.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ServerErrorAlert : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Error from server. Please try again"
            positiveButton(android.R.string.ok, ServerErrorDismissHandler)
        }
    }
}
