/*
 * Builds the VAS catalogue one category at a time. Each object's generateData returns a new list
 * of VasItems, and each item pairs a title and a category label with the activity class that opens
 * it. The lists are independent, so adding a screen to a category means adding one VasItems entry
 * to that category's list.
 */
package com.quavirex.androidlite.vas

import android.content.Context
import com.quavirex.androidlite.vas.activity.Genesis.GenesisCinema
import com.quavirex.androidlite.vas.activity.energy.Eko.EkoPostpaid
import com.quavirex.androidlite.vas.activity.energy.Eko.EkoPrepaid
import com.quavirex.androidlite.vas.activity.energy.Ibadan.Ibedc
import com.quavirex.androidlite.vas.activity.energy.Ikeja.IkejaPostpaid
import com.quavirex.androidlite.vas.activity.energy.Ikeja.IkejaPrepaid
import com.quavirex.androidlite.vas.cable.Dstv
import com.quavirex.androidlite.vas.cable.Gotv

/*
 * The VAS catalogue by category: each lists the app's screens of its category.
 */

object VasCableGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf(VasItems("DSTV", "Cable TV", Dstv::class.java),
            VasItems("GOTV", "Cable TV", Gotv::class.java))
}

object VasEducationDataGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf<VasItems>()
}

object VasEnergyDataGenerator {
    /**
     * The title and category are display text; the class is the activity that is started for the
     * item.
     */
    @JvmStatic
    fun generateData(context: Context) = listOf(VasItems("EKEDC Prepaid", "Electricity", EkoPrepaid::class.java),
            VasItems("EKEDC Postpaid", "Electricity", EkoPostpaid::class.java),
            VasItems("IKEDC Prepaid", "Electricity", IkejaPrepaid::class.java),
            VasItems("IKEDC Postpaid", "Electricity", IkejaPostpaid::class.java),
            VasItems("IBEDC", "Electricity", Ibedc::class.java))
}

object VasEventDataGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf(VasItems("Genesis cinema", "Events", GenesisCinema::class.java))
}

object VasGamesGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf<VasItems>()
}

object VasInsuranceGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf<VasItems>()
}

object VasInternetDataGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf<VasItems>()
}

object VasDigiPaymentsGenerator {
    @JvmStatic
    fun generateData(context: Context) = listOf<VasItems>()
}
