/*
 * Configures an Anko alert builder with the same server-error text as ServerErrorAlert, but routes
 * OK to RetryServerErrorDismissHandler instead.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object RetryServerErrorAlert : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Error from server. Please try again"
            positiveButton(android.R.string.ok, RetryServerErrorDismissHandler)
        }
    }
}
