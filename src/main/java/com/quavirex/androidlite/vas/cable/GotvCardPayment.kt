/*
 * Pays by card with gotv.payDetails, showing progress first and then handing the response to
 * gotv.showPayResponse.
 */
package com.quavirex.androidlite.vas.cable

import com.quavirex.androidlite.vas.services.DstvService
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class GotvCardPayment(private val gotv: Gotv) {
    suspend fun run() {

        // This launch isn't joined, so the card request may start before the dialog appears.
        launch(UI) {
            gotv.mProgressDialog.show()
        }

        val cardResponse = DstvService.create().payWithCard(gotv.payDetails).await()

        launch(UI) {
            gotv.showPayResponse(cardResponse)
        }
    }
}
