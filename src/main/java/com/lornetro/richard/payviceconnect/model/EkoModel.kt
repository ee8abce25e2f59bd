/*
 * Holds the request bodies and response shapes for a meter lookup and a meter payment. A caller
 * sends a lookup with just the meter, or a payment with meter, amount, terminal, user, type and
 * optional pin or password. Results come back as a success or failed response.
 */
package com.lornetro.richard.payviceconnect.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Nested classes here are not inner, so none of them needs an EkoModel instance.
 */
class EkoModel {
    data class EkoLookupDetails(

            @Expose
            val meter: String)

    /**
     * pin and password may be null. channel is "mobile" unless the caller passes another value.
     */
    data class EkoPayDetails(

            @Expose
            val meter: String,

            @Expose
            val amount: String,

            @Expose
            val terminal_id: String,

            @Expose
            val user_id: String,

            @Expose
            val type: String,

            @Expose
            val pin: String?,

            @Expose
            val password: String?,

            @Expose
            val channel: String = "mobile"

    )

    @Parcelize
    data class EkoLookUpSuccessResponse(

            @Expose
            val accountNumber: String?,

            @Expose
            val accountType: String?,

            @Expose
            val address: String?,


            @Expose
            val businessDistrict: String?,

            @Expose
            val meterNumber: String?,

            @Expose
            val name: String?,

            @Expose
            val status: Int,

            @Expose
            val error: Boolean,

            @Expose
            val message: String,

            @Expose
            val response: String?

    ): Serializable, Parcelable {
        /**
         * The empty instance has empty strings, status 0 and error false.
         */
        constructor() : this("", "", "", "", "", "", 0, false, "", "")
    }

    @Parcelize
    data class EkoPaySuccessResponse(
            @Expose
            val error: Boolean?,

            @Expose
            val status: Int,

            @Expose
            val customerId: String?,

            @Expose
            val amount: String?,

            @Expose
            val dateTime: String?,

            @Expose
            val customerAccountType: String?,

            @Expose
            val customerAddress: String?,

            @Expose
            val customerBusinessUnit: String?,

            @Expose
            val customerMeterNumber: String?,

            @Expose
            val customerName: String?,

            @Expose
            val transactionId: String?,

            @Expose
            val message: String
    ) : Serializable, Parcelable {
        /**
         * Unlike the lookup default, this empty instance starts with status 1. error is false and
         * every string is empty.
         */
        constructor() : this(false, 1,"", "", "", "", "", "", "", "", "", "")
    }

    /** A refused lookup: "error" is true and the message says why. */
    data class EkoLookUpFailedResponse(@Expose val message: String)

    /** A refused payment: "error" is true and the message says why. */
    data class EkoPayFailedResponse(@Expose val message: String)
}
