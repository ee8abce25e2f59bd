/*
 * Each call reads the Helper.PLAIN_PASSWORD entry from SecureStorage, passing an empty string as
 * the second argument.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import com.quavirex.androidlite.login.Helper
import com.quavirex.androidlite.login.securestorage.SecureStorage

object IkejaPostpaidWalletPassword : ()->String {
    override fun invoke(): String = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")
}
