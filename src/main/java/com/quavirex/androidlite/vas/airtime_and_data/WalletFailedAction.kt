/*
 * After a failed wallet payment, dismisses the progress dialog and then shows the failure alert,
 * both on the object three outer links up.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert

internal class WalletFailedAction(private val outer: WalletPaymentCallback, val formattedResponse: DataModel.DataSubscriptionFailedResponse) {

    /**
     * As a CoroutineScope extension, invoke can only be called inside a coroutine.
     */
    internal suspend fun CoroutineScope.invoke() {
        outer.outer.outer.mProgressDialog.dismiss()
        outer.outer.outer.alert(WalletFailedAlert(this@WalletFailedAction)).show()
    }

}
