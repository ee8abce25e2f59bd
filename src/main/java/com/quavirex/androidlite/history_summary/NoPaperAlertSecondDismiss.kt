/*
 * Closes the given dialog and serves as the OK button handler of NoPaperAlertSecond.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface

internal object NoPaperAlertSecondDismiss : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}
