package com.quavirex.androidlite.vas.cable

import com.google.gson.annotations.Expose

/**
 * What a wallet or card payment for a bouquet sends to the VAS API. A card payment carries the
 * RRN of the approved card transaction.
 */
data class PayDetails(@Expose val iuc: String,
                      @Expose val product_code: String,
                      @Expose val walletUsername: String,
                      @Expose val walletId: String,
                      @Expose val pin: String,
                      @Expose val rrn: String = "",
                      @Expose val type: String = "DSTV",
                      @Expose val latitude: String = "0.0",
                      @Expose val longitude: String = "0.0")

data class PayResponse(@Expose val error: Boolean?, @Expose val message: String?, @Expose val ref: String?)

/** A smart card's owner and the bouquets offered to it. */
data class DstvResponse(@Expose val error: Boolean?, @Expose val message: String?, @Expose val fullname: String?,
                        @Expose val unit: String?, @Expose val data: List<Data>?)
