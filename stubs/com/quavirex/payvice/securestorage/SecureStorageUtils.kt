/*
 * Stand-in for the wallet library's SecureStorageUtils (the maker's own code, which no registry
 * serves): the PIN hash the wallet payments send.
 */
package com.quavirex.payvice.securestorage

import java.security.MessageDigest

object SecureStorageUtils {

    /**
     * The wallet's hash of a PIN with the wallet password: SHA-256 of the two, as lower case hex.
     */
    fun hashIt(value: String, key: String): String =
            MessageDigest.getInstance("SHA-256").digest((value + key).toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it) }
}
