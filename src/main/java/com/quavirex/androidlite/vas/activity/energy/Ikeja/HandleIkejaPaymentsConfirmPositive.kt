/*
 * Handles OK on the confirmation alert by moving to amount entry with the same customer and phone
 * numbers.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

fun IkejaPrepaid.handleIkejaPaymentsConfirmPositive(
        prepaid: IkejaPrepaid,
        customerNumber: String,
        phoneNumber: String,
        dialog: DialogInterface
) {

    prepaid.enterAmount(customerNumber, phoneNumber)

}
