/*
 * Fills an Anko AlertBuilder with the same server-error title, message and OK button in two forms:
 * a lambda with receiver, and an object that is called with the builder as its argument.
 */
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


internal object ServerErrorAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // apply sets these on the given builder itself, and invoke returns nothing.
        builder.apply {
            setTitle("Error")
            setMessage("Error from server. Please try again")
            positiveButton(android.R.string.ok, ServerErrorDismissHandler)
        }
    }
}
