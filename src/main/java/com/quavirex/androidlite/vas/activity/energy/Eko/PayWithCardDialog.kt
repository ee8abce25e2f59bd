/*
 * Configures a non-cancelable alert, usable as the builder lambda for Anko's alert, telling the
 * user the terminal is not configured. Its OK button opens TermMagmActivity, with the given
 * EkoPrepaid as the intent's context.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import android.content.Intent
import com.quavirex.androidlite.TermMagmActivity
import org.jetbrains.anko.AlertBuilder

internal class PayWithCardDialog(private val prepaid: EkoPrepaid) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            isCancelable = false
            title = "Terminal not configured"
            message = "Click O.K to go to configuration page"
            positiveButton(android.R.string.ok) {
                prepaid.startActivity(Intent(prepaid, TermMagmActivity::class.java))
            }
        }
    }
}
