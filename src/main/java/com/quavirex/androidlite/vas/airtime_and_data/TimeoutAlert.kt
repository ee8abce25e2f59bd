/*
 * Fills an Anko alert builder with a timeout title and message only, adding no button.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object TimeoutAlert : Function1<AlertBuilder<DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            title = "Response"
            message = "This connection is taking too long. Please try again"
        }
    }

}
