/*
 * Fills an alert builder with a "No Paper" message and an OK button whose handler,
 * NoPaperAlertDismiss, closes the dialog.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object NoPaperAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            message = "No Paper"
            positiveButton(
                "OK",
                NoPaperAlertDismiss
            )
        }
    }
}
