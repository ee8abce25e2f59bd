/*
 * Shows a short toast on the outer context saying the connection failed.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.widget.Toast

internal fun IkejaPostpaidLookup.showConnectionFailedToast() { Toast.makeText(outer, "Connection failed. Check your internet connection", Toast.LENGTH_SHORT).show() }
