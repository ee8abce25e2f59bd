/*
 * Hides the progress dialog, then builds and shows the alert that ServerErrorAlert configures.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import org.jetbrains.anko.alert

fun showServerError(ekoPrepaid: EkoPrepaid) {
    with(ekoPrepaid) {
        mProgressDialog.dismiss()
        alert(ServerErrorAlert).show()
    }
}
