/*
 * Shows a failed wallet payment's message in an alert on the EkoPrepaid screen, prefixed with
 * "Error : ", and pressing OK calls moveToHome to leave the payment flow.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import org.jetbrains.anko.alert

class EkoPrepaidPayWithWalletFailure(private val ekoPrepaid: EkoPrepaid,private val response: EkoModel.EkoPayFailedResponse){
    fun run() {
        ekoPrepaid.alert {
            title = "Response"
            message = "Error : ${response.message}"
            positiveButton(android.R.string.ok){
                ekoPrepaid.moveToHome()
            }
        }.show()
    }
}
