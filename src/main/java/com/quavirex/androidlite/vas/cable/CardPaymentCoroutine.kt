/*
 * Pays by card for the Dstv screen's payDetails: it shows the progress dialog on the UI context,
 * awaits the payWithCard call, then passes the response to DstvCardPaymentResponse on UI.
 */
package com.quavirex.androidlite.vas.cable

import com.quavirex.androidlite.vas.services.DstvService
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class CardPaymentCoroutine(private val dstv: Dstv) {

    suspend fun CoroutineScope.run() {
        launch(UI) {
            dstv.mProgressDialog.show()
        }

        val cardResponse = DstvService.create().payWithCard(dstv.payDetails).await()

        launch(UI) {
            DstvCardPaymentResponse(dstv, cardResponse).run()
        }
    }

}
