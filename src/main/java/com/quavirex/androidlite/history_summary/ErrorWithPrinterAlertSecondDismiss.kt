/*
 * Closes the given dialog and serves as the OK handler of ErrorWithPrinterAlertSecond.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface

internal object ErrorWithPrinterAlertSecondDismiss : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}
