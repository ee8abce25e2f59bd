/*
 * Shows a dialog, which back or an outside tap cannot dismiss, saying the terminal is not
 * configured; its OK button starts TermMagmActivity.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.Intent
import com.quavirex.androidlite.TermMagmActivity
import org.jetbrains.anko.alert

fun EkoPostpaid.showTerminalNotConfiguredAlert(){
    alert {
        isCancelable = false
        title = "Terminal not configured"
        message = "Click O.K to go to configuration page"
        positiveButton(android.R.string.ok) {
            startActivity(Intent(this@showTerminalNotConfiguredAlert, TermMagmActivity::class.java))
        }
    }.show()
}
