package com.quavirex.androidlite.models

/**
 * The VAS API's answer about a transfer: status 1 on success, else a message saying why not.
 */
data class LookupSuccessModel(val status: Int, val message: String, val beneficiaryName: String?,
                              val convenienceFee: Long)
