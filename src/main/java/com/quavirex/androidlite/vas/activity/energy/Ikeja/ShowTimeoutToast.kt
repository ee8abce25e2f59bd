/*
 * Shows a short toast on the outer context asking the user to retry after a slow connection.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.widget.Toast

internal fun IkejaPostpaidLookup.showTimeoutToast() { Toast.makeText(outer, "Connection taking too long to be established. Please try again", Toast.LENGTH_SHORT).show() }
