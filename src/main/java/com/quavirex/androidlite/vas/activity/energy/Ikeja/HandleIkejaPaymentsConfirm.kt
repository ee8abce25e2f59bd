/*
 * Shows an Anko alert, built by handleIkejaPaymentsConfirmDialog, so the user can confirm the
 * looked-up customer details.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import org.jetbrains.anko.alert

fun IkejaPrepaid.handleIkejaPaymentsConfirm(prepaid: IkejaPrepaid, customerNumber: String, phoneNumber: String) {
    prepaid.alert(handleIkejaPaymentsConfirmDialog(prepaid, customerNumber, phoneNumber)).show()

}
