/*
 * Configures the terminal on click when a terminal ID is stored; otherwise it shows an error
 * dialog whose Set button opens the settings screen.
 */
package com.quavirex.androidlite

import android.content.Intent
import android.view.View
import org.jetbrains.anko.alert

internal class ConfigureClickListener(private val activity: TermMagmActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (TermMagmActivity.TerminalUtils.isTerminalIdSet(activity))
            activity.configureTerminal()
        else {
            activity.alert {
                message = "Please Set Terminal ID"
                title = "Error"
                positiveButton("Set") {
                    // Opening settings does not configure anything, so the user must click again
                    // after setting the ID.
                    activity.startActivity(Intent(activity, SettingsActivity::class.java))
                }
                negativeButton("Cancel") { it.dismiss() }
            }.show()
        }
    }
}
