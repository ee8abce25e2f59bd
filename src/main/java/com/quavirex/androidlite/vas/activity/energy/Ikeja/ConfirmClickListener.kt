/*
 * Runs when OK is pressed on the confirmation dialog and passes the lookup's customer and phone
 * numbers to the amount-entry step.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

internal class ConfirmClickListener(private val payments : IkejaPostpaidLookup) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {

        payments.outer.enterAmount(payments.customerNumber, payments.phoneNumber)
    }
}
