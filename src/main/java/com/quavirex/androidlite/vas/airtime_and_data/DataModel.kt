package com.quavirex.androidlite.vas.airtime_and_data

import com.google.gson.annotations.Expose

/**
 * The VAS API's data bundles and subscriptions.
 */
class DataModel {

    data class Bundle(@Expose val name: String, @Expose val code: String, @Expose val amount: String)

    /** A subscription: from the wallet (with the PIN hash), or after the card payment with its RRN. */
    data class DataSubscriptionDetails(val phone: String, val code: String, val walletId: String, val pin: String,
                                       val terminal: String, val rrn: String)

    data class DataSubscriptionSuccessResponse(@Expose val message: String)

    data class DataSubscriptionFailedResponse(@Expose val message: String)
}
