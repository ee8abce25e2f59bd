package com.quavirex.androidlite.vas.cable

import com.quavirex.androidlite.utils.PinAlertUtils
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.androidlite.vas.services.DstvService
import com.quavirex.payvice.securestorage.SecureStorageUtils
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * <h1>PayWithWalletPinListener</h1>
 *
 * Listens for the pin entered in the pin alert and pays for the selected bouquet from the wallet.
 *
 * @property dstv Activity that contains user selections.
 * @property password Password used to hash the entered pin.
 * @property iuc IUC number to pay for.
 * @property bouquet The selected bouquet, in Data format
 */
class PayWithWalletPinListener(private val dstv: Dstv, private val password: String, private val iuc: String, private val bouquet: Data) :
    PinAlertUtils.PinEnteredListener {
    /**
     * The pin must be non-null; a null pin throws before any request is made. The hash is computed
     * on the calling thread, before the background work starts.
     */
    override fun onPinEntered(it: String?) {
        val hashPin = SecureStorageUtils.hashIt(it!!, password)

        // Preference reads and the pay request run on CommonPool, off the main thread.
        launch(CommonPool) {

            val latitude = SharedPreferenceUtils.getLatitude(dstv)
            val longitude = SharedPreferenceUtils.getLongitude(dstv)
            // The sixth PayDetails parameter keeps its default value
            dstv.payDetails = PayDetails(
                iuc, bouquet.product_code, dstv.walletUsername,
                dstv.walletId, hashPin!!, type = "DSTV", latitude = latitude, longitude = longitude
            )
            // The details are stored on the activity before the request. await suspends until the
            // pay response arrives; a failure closes the spinner and says why, as a lookup does.
            val response = dstv.reportingFailures { DstvService.create().pay(dstv.payDetails).await() }
                    ?: return@launch
            // The response is passed back to the activity on the main thread.
            launch(UI) {
                dstv.payWithWalletResult(response)
            }
        }
    }
}
