/*
 * Reads and writes the app's settings through the default SharedPreferences. Most string settings
 * are keyed by string resources and read through setting. A few values use fixed keys, and the
 * wallet password comes from SecureStorage instead. getConnectionData builds the host connection
 * from these settings, and a port that is not a number becomes 0. getHost returns PosvasHost for
 * "POSVAS", TamsHost for "TAMS", and GtmsHost for anything else, including an unset value.
 */
package com.quavirex.androidlite.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.quavirex.androidlite.R
import com.quavirex.androidlite.login.Helper
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.poslib.ISO.GTMS.GtmsHost
import com.quavirex.poslib.ISO.POSVAS.PosvasHost
import com.quavirex.poslib.TAMS.TamsHost
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.entities.ConnectionData

/**
 * The settings and terminal state kept in the app's default preferences.
 */
object SharedPreferenceUtils {

    private fun prefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A missing setting gives an empty string rather than null, so callers need no null check.
     */
    private fun setting(context: Context, key: Int): String = prefs(context).getString(context.getString(key), "") ?: ""

    fun getTerminalId(context: Context): String = setting(context, R.string.key_terminal_id)

    /**
     * apply updates the in-memory value at once and writes it to disk in the background.
     */
    fun setIsTerminalPrepped(context: Context, prepped: Boolean) {
        prefs(context).edit().putBoolean("terminal_prepped", prepped).apply()
    }

    /**
     * Returns null until saveNotificationUser has stored a user.
     */
    fun getNotificationUser(context: Context): String? = prefs(context).getString("notification_user", null)

    fun saveNotificationUser(context: Context, user: String) {
        prefs(context).edit().putString("notification_user", user).apply()
    }

    fun getPayviceUsername(context: Context): String = setting(context, R.string.key_payvice_username)

    fun getPayviceWalletId(context: Context): String = setting(context, R.string.key_payvice_wallet_id)

    /**
     * Decrypted from SecureStorage under Helper.PLAIN_PASSWORD, not read from the default
     * preferences.
     */
    fun getPayvicePassword(context: Context): String = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")

    /**
     * The location is kept as text, and an unset value reads as "0.0".
     */
    fun getLatitude(context: Context): String = prefs(context).getString("latitude", "0.0") ?: "0.0"

    fun getLongitude(context: Context): String = prefs(context).getString("longitude", "0.0") ?: "0.0"

    /** The host connection the settings describe. */
    fun getConnectionData(context: Context): ConnectionData = ConnectionData(getTerminalId(context),
            setting(context, R.string.key_host_ip), setting(context, R.string.key_host_port).toIntOrNull() ?: 0,
            prefs(context).getBoolean(context.getString(R.string.key_host_ssl), false), 1)

    /** The payment host the settings name. */
    fun getHost(context: Context): Host = when (prefs(context).getString(context.getString(R.string.key_host), "GTMS")) {
        "POSVAS" -> PosvasHost(context)
        "TAMS" -> TamsHost(context)
        else -> GtmsHost(context)
    }
}
