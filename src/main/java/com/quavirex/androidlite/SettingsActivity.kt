package com.quavirex.androidlite

import android.os.Bundle
import android.preference.PreferenceActivity
import com.quavirex.androidlite.login.Helper
import com.quavirex.androidlite.login.securestorage.SecureStorage

/**
 * The settings: terminal ID, host and its address, platform, and the wallet credentials. The
 * wallet password goes to SecureStorage rather than the plain preferences.
 */
class SettingsActivity : PreferenceActivity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
        findPreference(Helper.PLAIN_PASSWORD).setOnPreferenceChangeListener { _, password ->
            SecureStorage.store(Helper.PLAIN_PASSWORD, password as String)
            false
        }
    }
}
