/*
 * Closes the given dialog and serves as the OK handler of ErrorWithPrinterAlert.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface

internal object ErrorWithPrinterAlertDismiss : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}
