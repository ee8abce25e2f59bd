package com.quavirex.androidlite

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import org.jetbrains.anko.alert

internal fun setNotifyReceiver(context: Context){
    val view = LayoutInflater.from(context).inflate(R.layout.content_enter_user, null)
    val notificationUser = view.findViewById<EditText>(R.id.user)
    // The field starts with the saved username, if there is one.
    notificationUser.setText(  SharedPreferenceUtils.getNotificationUser(context))

    val dia1 = context.alert {
        title = "Enter Notification Username"
        customView = view
        positiveButton("Set") {
            // Empty input shows an error on the field, and nothing is saved.
            if (notificationUser.getText().length == 0) {
                notificationUser.setError("Please enter Username")
            } else {
                SharedPreferenceUtils.saveNotificationUser(context, notificationUser.getText().toString())
                it.dismiss()
            }
        }
        negativeButton("Cancel") { it.dismiss() }
    }
    // The dialog cannot be cancelled, so it is left through Set or Cancel.
    dia1.setCancelable(false)
    dia1.show()
}
