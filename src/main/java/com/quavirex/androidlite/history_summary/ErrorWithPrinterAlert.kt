/*
 * Fills an Anko alert builder with an "Error with printer" message and an OK button whose handler
 * closes the dialog.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ErrorWithPrinterAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            message = "Error with printer"
            positiveButton("OK", ErrorWithPrinterAlertDismiss)
        }
    }
}
