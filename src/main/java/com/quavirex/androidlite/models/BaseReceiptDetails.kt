package com.quavirex.androidlite.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What every receipt shows besides the payment: the terminal. */
@Parcelize
data class BaseReceiptDetails(val terminalId: String) : Parcelable
