/*
 * Builds a fixed server-error alert whose OK button passes the clicked dialog to
 * handleIkejaPaymentsErrorOk.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

fun IkejaPrepaid.handleIkejaPaymentsErrorDialog(): AlertBuilder<DialogInterface>.() -> Unit = {

    title = "Error"
    message = "Error from server. Please try again"
    positiveButton(android.R.string.ok) { handleIkejaPaymentsErrorOk(it) }
}
