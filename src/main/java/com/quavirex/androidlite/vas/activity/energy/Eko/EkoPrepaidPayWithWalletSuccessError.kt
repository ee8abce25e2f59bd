/*
 * Shows an EkoPaySuccessResponse's message as an error alert prefixed with "Error : ". It offers
 * no print option, and pressing OK calls moveToHome on the EkoPrepaid screen.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import org.jetbrains.anko.alert

class EkoPrepaidPayWithWalletSuccessError(private val ekoPrepaid: EkoPrepaid, private val response: EkoModel.EkoPaySuccessResponse
){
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
