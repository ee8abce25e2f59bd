package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface

/**
 * Separate object from ConnectionErrorDismiss, though both handlers do nothing.
 */
object ServerErrorDismiss : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // Nothing to do; the dialog closes on its own.
    }

}
