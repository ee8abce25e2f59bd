/*
 * Fills a caller-supplied Anko alert builder with a server-error title, a message and an OK button
 * that does nothing extra; the caller builds and shows the dialog.
 */
package com.quavirex.androidlite.vas.cable

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.okButton

class LookupServerErrorDialog : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Error"
            message = "Error from server. Please try again"
            okButton {}
        }
    }
}
