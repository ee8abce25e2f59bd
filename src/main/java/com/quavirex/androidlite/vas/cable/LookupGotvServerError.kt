/*
 * Fills an Anko alert builder with a server-error title, a message and an OK button; as a function
 * object it can be passed directly as an alert block.
 */
package com.quavirex.androidlite.vas.cable

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object LookupGotvServerError: (AlertBuilder<out DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Error from server. Please try again"
            positiveButton(android.R.string.ok) {

            }
        }
    }
}
