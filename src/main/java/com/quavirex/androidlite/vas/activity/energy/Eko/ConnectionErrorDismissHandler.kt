/*
 * Click callback for the connection-error alert's OK button; its body does nothing.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface

internal object ConnectionErrorDismissHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
