/*
 * After a successful wallet payment, dismisses the progress dialog and then shows an alert with
 * the response message and a Print option.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert

internal class WalletSuccessAction(val outer: WalletPaymentCallback, val formattedResponse: DataModel.DataSubscriptionSuccessResponse) {

    internal suspend fun CoroutineScope.invoke() {
        outer.outer.outer.mProgressDialog.dismiss()
        outer.outer.outer.alert(WalletResponseAlert(this@WalletSuccessAction)).show()
    }


}
