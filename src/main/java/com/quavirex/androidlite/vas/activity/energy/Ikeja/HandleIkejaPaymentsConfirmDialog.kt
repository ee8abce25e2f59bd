/*
 * Builds the Anko alert setup for confirming a lookup. It reads name, address and agent from the
 * prepaid screen's stored lookup result, so mIkejaPrepaidLookupSuccess must be set before this
 * runs.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Returns a builder lambda rather than a dialog, and the OK click hands the dialog to
 * handleIkejaPaymentsConfirmPositive.
 */
fun IkejaPrepaid.handleIkejaPaymentsConfirmDialog(
        prepaid: IkejaPrepaid,
        customerNumber: String,
        phoneNumber: String
): AlertBuilder<DialogInterface>.() -> Unit = {

    title = "Confirm"
    message = "Name : ${prepaid.mIkejaPrepaidLookupSuccess.name}\n" +
            "Address : ${prepaid.mIkejaPrepaidLookupSuccess.address}\n" +
            "Agent : ${prepaid.mIkejaPrepaidLookupSuccess.agent}"
    positiveButton(android.R.string.ok) { handleIkejaPaymentsConfirmPositive(prepaid, customerNumber, phoneNumber, it) }

}
