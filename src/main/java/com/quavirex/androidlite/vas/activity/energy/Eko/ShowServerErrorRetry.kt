/*
 * Hides the progress dialog, then builds and shows the server-error retry alert in its place.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import org.jetbrains.anko.alert

fun showServerErrorRetry(ekoPrepaid: EkoPrepaid) {
    with(ekoPrepaid) {
        mProgressDialog.dismiss()
        alert(ServerErrorRetryAlert).show()
    }
}
