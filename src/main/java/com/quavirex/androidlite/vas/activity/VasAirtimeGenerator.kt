package com.quavirex.androidlite.vas.activity

import android.content.Context
import com.quavirex.androidlite.vas.VasItems
import com.quavirex.androidlite.vas.airtime_and_data.DataPhoneEntry

/** The airtime and data category of the VAS catalogue. */
object VasAirtimeGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf(VasItems("Data bundles", "Airtime and data", DataPhoneEntry::class.java))
}
