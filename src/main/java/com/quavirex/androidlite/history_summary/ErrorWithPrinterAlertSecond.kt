/*
 * Sets the "Error with printer" message and an OK button that closes the dialog through
 * ErrorWithPrinterAlertSecondDismiss, written as an expression body over run.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ErrorWithPrinterAlertSecond : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) = builder.run {
        message = "Error with printer"
        positiveButton("OK", ErrorWithPrinterAlertSecondDismiss)
    }

}
