package com.quavirex.androidlite.vas.activity.energy.Eko

import org.jetbrains.anko.alert

class EkoPrepaidPayWithWalletFailure(private val ekoPrepaid: EkoPrepaid,private val response: EkoModel.EkoPayFailedResponse){
    fun run() {
        ekoPrepaid.alert {
            title = "Response"
            message = "Error : ${response.message}"
            positiveButton(android.R.string.ok){
                // OK always leaves via moveToHome; this alert offers no retry.
                ekoPrepaid.moveToHome()
            }
        }.show()
    }
}
