/*
 * Handles a PIN from the PIN dialog to pay for a GOTV bouquet from the wallet. The PIN is hashed
 * with the stored password. PayDetails is then built from the card number, the chosen bouquet, the
 * Gotv screen's wallet fields and the saved location, and sent through DstvService on a background
 * pool. The response goes back to the UI thread and on to PayWithWalletResponseHandler.
 */
package com.quavirex.androidlite.vas.cable

import com.quavirex.androidlite.utils.PinAlertUtils
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.services.DstvService
import com.quavirex.payvice.securestorage.SecureStorageUtils
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class PayWithWalletListener(
    val gotv: Gotv,
    val encryptedPassword: String,
    val iuc: String,
    val bouquet: Data
) : PinAlertUtils.PinEnteredListener {
    override fun onPinEntered(it: String?) {
        // The non-null assertion throws if the dialog passes a null PIN, before any network work
        // starts.
        val encryptedPin = SecureStorageUtils.hashIt(it!!, encryptedPassword)

        launch(CommonPool) {
            val productCode = bouquet.product_code
            val walletUsername = gotv.walletUsername
            val walletId = gotv.walletId
            val latitude = SharedPreferenceUtils.getLatitude(gotv)
            val longitude = SharedPreferenceUtils.getLongitude(gotv)
            // Each PIN entry overwrites the screen's payDetails, and the request sends that stored
            // object.
            gotv.payDetails = PayDetails(
                iuc,
                productCode,
                walletUsername,
                walletId,
                encryptedPin!!,
                type = "GOTV",
                latitude = latitude,
                longitude = longitude
            )

            val callFactoryAsync = DstvService.Factory.create()
                    .pay(gotv.payDetails)

            val res = callFactoryAsync.await()

            // Handling switches to the UI thread because the handler works with the screen.
            launch(UI) {
                PayWithWalletResponseHandler(this@PayWithWalletListener,res).run()
            }
        }
    }
}
