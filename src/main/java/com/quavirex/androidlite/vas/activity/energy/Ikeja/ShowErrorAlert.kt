/*
 * Dismisses the outer progress dialog first, then shows the server-error alert.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import org.jetbrains.anko.alert

internal fun IkejaPostpaidLookup.showErrorAlert() { outer.mProgressDialog.dismiss()
        outer.alert(ErrorAlertBuilder).show() }
