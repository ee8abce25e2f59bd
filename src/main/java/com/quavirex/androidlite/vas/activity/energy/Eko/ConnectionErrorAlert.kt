/*
 * Fills an Anko alert builder for a failed connection; the object itself is passed to alert() as
 * the builder block.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ConnectionErrorAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            setTitle("Response")
            setMessage("Error in connection. Please check your internet connection")
            // A click on OK goes to ConnectionErrorDismissHandler.
            positiveButton(android.R.string.ok, ConnectionErrorDismissHandler)
        }
    }
}
