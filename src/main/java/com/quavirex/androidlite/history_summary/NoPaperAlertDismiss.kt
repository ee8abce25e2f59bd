/*
 * Closes the given dialog and serves as the OK handler of NoPaperAlert.
 */
package com.quavirex.androidlite.history_summary

import android.content.DialogInterface

internal object NoPaperAlertDismiss : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}
