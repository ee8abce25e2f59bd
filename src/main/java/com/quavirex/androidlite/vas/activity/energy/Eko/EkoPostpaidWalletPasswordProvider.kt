/*
 * Exposes a stored password as a no-argument function that reads SecureStorage's entry for
 * Helper.PLAIN_PASSWORD afresh on every call.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.quavirex.androidlite.login.Helper
import com.quavirex.androidlite.login.securestorage.SecureStorage

object EkoPostpaidWalletPasswordProvider : () -> String {
    override fun invoke(): String {
        return SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")
    }
}
