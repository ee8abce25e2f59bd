/*
 * Serves as an Anko alert configuration block that tells the user no settings exist and sends them
 * to the settings screen when they press OK.
 */
package com.quavirex.androidlite

import android.content.DialogInterface
import android.content.Intent
import org.jetbrains.anko.AlertBuilder

internal class SettingsRequiredAlert(private val activity: TermMagmActivity) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>): Unit = with(builder) {
        title = activity.getString(R.string.app_name)
        message = "No settings set. Press OK to update your settings"
        // With cancel disabled and no negative button, back presses cannot dismiss the dialog, so
        // OK is the only exit.
        isCancelable = false
        positiveButton(android.R.string.ok) {
            activity.startActivity(Intent(activity, SettingsActivity::class.java))
        }
    }

}
