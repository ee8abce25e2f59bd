/*
 * Holds the request and response payloads for a Smile account: validating a customer, topping up,
 * subscribing to a bundle, listing bundles and checking a transaction's status. Each request
 * carries the account or reference, a wallet, a username, and an optional password and pin. Each
 * response carries a numeric status and a message. Fields are marked with Gson's @Expose, so Gson
 * set to exclude unannotated fields still serializes all of them. Bundle alone implements
 * Parcelable, so it can be written to and restored from an Android Parcel.
 */
package com.lornetro.richard.payviceconnect.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.io.Serializable

class SmileModel {
    data class SmileValidateCustomerRequest(
        @Expose var account: String,
        @Expose var username: String?,
        @Expose val password: String?,
        @Expose val pin: String?,
        @Expose val wallet: String
    )

    data class SmileValidateCustomerResponse(
        @Expose val status: Int,
        @Expose val message: String,
        @Expose val customerName: String?
    ) : Serializable {
        /**
         * The no-argument constructor gives status 0, an empty message and an empty customer name,
         * so an instance exists before any values are known.
         */
        constructor() : this(0, "", "")
    }

    data class SmileTopUpRequestDetails(
        @Expose val account: String,
        @Expose val amount: String,
        @Expose val wallet: String,
        @Expose val username: String,
        @Expose val password: String?,
        @Expose val pin: String?,
        @Expose val method: String
    )

    data class SmileSubscribe(
        @Expose val account: String,
        @Expose val wallet: String,
        @Expose val code: String,
        @Expose val price: String,
        @Expose val username: String,
        @Expose val password: String?,
        @Expose val pin: String?,
        @Expose val method: String
    )

    data class SmileSuccessResponse(
        @Expose val status: Int,
        @Expose val message: String,
        @Expose val transactionStatus: String?,
        @Expose val reference: String?
    ) : Serializable {
        /**
         * The default instance has status 0 and empty strings for the message, transaction status
         * and reference.
         */
        constructor() : this(0, "", "", "")
    }

    data class SmileGetBundlesRequest(
        @Expose val wallet: String,
        @Expose val username: String,
        @Expose val password: String?,
        @Expose val pin: String?
    )

    data class SmileGetBundleResponse(
        @Expose val status: Int,
        @Expose val message: String,
        @Expose val bundles: List<Bundle>?
    ) : Serializable {
        /**
         * The default instance leaves bundles null rather than empty, so readers must handle null
         * as well as an empty list.
         */
        constructor() : this(0, "", null)
    }

    data class Bundle(
            @Expose
            val name: String,
            @Expose
            val code: Int,
            @Expose
            val displayPrice: Int,
            @Expose
            val price: Int,
            @Expose
            val fee: Int,
            @Expose
            val validity: String
    ) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them: name, code,
         * displayPrice, price, fee, validity. Changing one order without the other shifts every
         * later read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
        ) {
        }

        /**
         * This write order must match the Parcel constructor's read order field for field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeInt(code)
            parcel.writeInt(displayPrice)
            parcel.writeInt(price)
            parcel.writeInt(fee)
            parcel.writeString(validity)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android looks up this CREATOR companion to rebuild Bundle objects from a Parcel.
         * newArray returns an all-null array of the given size.
         */
        companion object CREATOR : Parcelable.Creator<Bundle> {
            override fun createFromParcel(parcel: Parcel): Bundle {
                return Bundle(parcel)
            }

            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class SmileTransactionStatusRequest(
            @Expose
            val reference: String,
            @Expose
            val wallet: String,
            @Expose
            val username: String,
            @Expose
            val password: String?,
            @Expose
            val pin: String?
    )
}
