/*
 * Click handler for the error dialog's OK button; it takes no action of its own.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.content.DialogInterface

internal object ErrorDismissClickListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    
    }
}
