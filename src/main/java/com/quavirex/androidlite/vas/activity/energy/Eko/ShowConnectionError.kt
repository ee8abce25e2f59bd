/*
 * Dismisses the screen's progress dialog, then builds and shows the connection-error alert in its
 * place.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import org.jetbrains.anko.alert

fun showConnectionError(ekoPrepaid: EkoPrepaid) {
    with(ekoPrepaid) {
        mProgressDialog.dismiss()
        alert(ConnectionErrorAlert).show()
    }
}
