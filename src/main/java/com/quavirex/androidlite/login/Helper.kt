package com.quavirex.androidlite.login

object Helper {
    /** SecureStorage key of the wallet password */
    const val PLAIN_PASSWORD = "plain_password"
}
