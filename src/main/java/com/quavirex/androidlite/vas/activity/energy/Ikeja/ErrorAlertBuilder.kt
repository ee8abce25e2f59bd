/*
 * Fills an Anko alert builder with a fixed server-error message. Being an object, a single shared
 * instance serves every showErrorAlert call.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object ErrorAlertBuilder : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) { builder.apply {
        title = "Error"
        message = "Error from server. Please try again"
        positiveButton(android.R.string.ok, ErrorDismissClickListener)
    } }
}
