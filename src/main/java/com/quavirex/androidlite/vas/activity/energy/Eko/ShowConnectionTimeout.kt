/*
 * Dismisses the progress dialog first, then builds and shows the connection-timeout alert in its
 * place.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import org.jetbrains.anko.alert

fun showConnectionTimeout(ekoPrepaid: EkoPrepaid) {
    with(ekoPrepaid) {
        mProgressDialog.dismiss()
        alert(ConnectionTimeoutAlert).show()
    }
}
