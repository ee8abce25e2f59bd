package com.quavirex.androidlite

import com.quavirex.poslib.host.entities.ConfigData

/**
 * The terminal parameters of the last configuration, for this run of the app.
 */
object RealmConfig {
    var configData: ConfigData? = null
}
