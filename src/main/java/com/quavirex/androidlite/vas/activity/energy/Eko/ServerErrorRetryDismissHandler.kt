/*
 * Click callback for the server-error retry alert's OK button; its body is empty.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface

internal object ServerErrorRetryDismissHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
