/*
 * Fills an Anko alert builder with a confirmation dialog that lists the looked-up customer's name,
 * address and agent. Its OK button hands off to ConfirmClickListener.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ConfirmAlertBuilder(private val payments : IkejaPostpaidLookup) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) { builder.apply {
        title = "Confirm"
        // Fields are read when the builder runs, so mLookupResponse must already hold the lookup
        // result.
        message = "Name : ${payments.outer.mLookupResponse.name}\nAddress : ${payments.outer.mLookupResponse.address}\nAgent : ${payments.outer.mLookupResponse.agent}"
        positiveButton(android.R.string.ok, ConfirmClickListener(payments))
    } }
}
