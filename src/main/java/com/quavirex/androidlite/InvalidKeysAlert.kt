/*
 * Shows an invalid-keys alert whose OK button reconfigures the terminal if a terminal ID is
 * stored. If none is stored, it opens a second alert offering to open SettingsActivity.
 */
package com.quavirex.androidlite

import android.content.Intent
import com.quavirex.androidlite.TermMagmActivity.TerminalUtils
import org.jetbrains.anko.alert

fun TermMagmActivity.showInvalidKeysAlert() {

    alert {
        title = "Error"
        message = "Invalid keys. Press OK to reconfigure terminal"
        // Back presses and outside taps cannot dismiss the alert, so the user must press OK.
        isCancelable = false

        positiveButton(android.R.string.ok) {
            if (TerminalUtils.isTerminalIdSet(this@showInvalidKeysAlert)) {
                configureTerminal()
            } else {
                alert {
                    message = "Please Set Terminal ID"
                    title = "Error"

                    positiveButton("Set") {
                        startActivity(Intent(this@showInvalidKeysAlert, SettingsActivity::class.java))
                    }

                    negativeButton("Cancel") {
                        it.dismiss()
                    }

                }.show()
            }
        }
    }.show()

}
