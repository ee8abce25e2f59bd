package com.quavirex.androidlite.history_summary

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Alert body that shows the printer error with an OK button.
 */
internal object ErrorWithPrinterAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.apply {
            message = "Error with printer"
            positiveButton("OK", ErrorWithPrinterAlertDismiss)
        }
    }
}
