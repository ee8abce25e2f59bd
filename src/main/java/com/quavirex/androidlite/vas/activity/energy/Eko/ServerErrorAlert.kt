package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Builder block for an alert dialog informing user of server error
 */
val serverErrorAlert: AlertBuilder<DialogInterface>.() -> Unit = {
    title = "Error"
    message = "Error from server. Please try again"
    positiveButton(android.R.string.ok) {
    }
}
