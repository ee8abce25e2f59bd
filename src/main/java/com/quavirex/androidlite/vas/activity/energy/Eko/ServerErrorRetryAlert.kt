/*
 * Fills an Anko alert builder reporting a server error; the object is passed to alert() as its
 * block.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ServerErrorRetryAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            setTitle("Error")
            setMessage("Error from server. Please try again")
            // A click on OK goes to ServerErrorRetryDismissHandler.
            positiveButton(android.R.string.ok, ServerErrorRetryDismissHandler)
        }
    }
}
