package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface

/**
 * Stateless singleton, so one instance serves every connection-error alert's OK button.
 */
object ConnectionErrorDismiss : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        // Nothing to do; the dialog closes on its own.
    }

}
