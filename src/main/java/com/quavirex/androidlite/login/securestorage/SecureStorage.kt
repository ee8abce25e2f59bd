/*
 * Keeps string secrets in a private preferences file, encrypting each value with RealmCipher on
 * store and decrypting it on retrieve.
 */
package com.quavirex.androidlite.login.securestorage

import android.content.Context
import com.quavirex.androidlite.App
import com.quavirex.androidlite.RealmCipher

/**
 * Secrets (keys, the wallet password) kept encrypted in the app's private storage.
 */
object SecureStorage {

    /**
     * Opened on first use, so App.instance must exist by then.
     */
    private val preferences by lazy { App.instance.getSharedPreferences("secure_storage", Context.MODE_PRIVATE) }

    fun store(key: String, value: String?) {
        // A null value removes the entry, so a later retrieve returns its default.
        preferences.edit().putString(key, value?.let { RealmCipher(App.instance).encryptData(it).value }).apply()
    }

    fun retrieve(key: String, default: String): String =
            preferences.getString(key, null)?.let { RealmCipher(App.instance).decryptData(it) } ?: default
}
