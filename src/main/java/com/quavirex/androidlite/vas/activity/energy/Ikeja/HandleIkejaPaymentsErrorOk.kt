/*
 * Target of the error alert's OK button; the alert closes through standard button handling.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

fun IkejaPrepaid.handleIkejaPaymentsErrorOk(dialog: DialogInterface) {

}
