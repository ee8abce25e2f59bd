/*
 * Fills an Anko alert builder with a connection error and an OK button that only closes it, so it
 * can be passed anywhere a builder lambda fits.
 */
package com.quavirex.androidlite.payments_menu.transfer

import org.jetbrains.anko.AlertBuilder

internal object ConnectionFailedAlert : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        with(builder) {
            setTitle("Error")
            setMessage("Connection not established. Please try again")
            positiveButton(android.R.string.ok) {}
        }
    }
}
