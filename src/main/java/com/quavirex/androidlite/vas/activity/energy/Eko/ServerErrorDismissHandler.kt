/*
 * Dialog callback that takes the dialog interface; calling it has no effect.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface

internal object ServerErrorDismissHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
