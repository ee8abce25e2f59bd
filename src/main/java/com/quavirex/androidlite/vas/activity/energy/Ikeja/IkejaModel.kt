/*
 * Holds the Ikeja request and reply shapes used by the lookups and by IkejaPayment.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import com.google.gson.annotations.Expose

/**
 * The VAS API's Ikeja (IKEDC) requests and replies.
 */
class IkejaModel {

    /**
     * The lookup request carries the wallet's id and credentials with the customer number and a
     * pin.
     */
    data class IkejaLookupDetails(@Expose val walletId: String, @Expose val username: String, @Expose val password: String,
                                  @Expose val customerNumber: String, @Expose val pin: String)

    data class IkejaLookUpSuccessResponse(@Expose val name: String, @Expose val address: String, @Expose val agent: String)

    data class IkejaLookUpFailedResponse(@Expose val message: String)

    /**
     * pin is nullable because IkejaPayment sends null for card payments. amount is the kobo value
     * as text, and channel is card or wallet.
     */
    data class IkejaPayDetails(val customerNumber: String, val phone: String, val amount: String, val type: String,
                               val walletId: String, val pin: String?, val terminal: String, val channel: String)
}
