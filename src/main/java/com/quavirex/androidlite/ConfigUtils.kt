package com.quavirex.androidlite

import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.poslib.host.entities.ConfigData

object ConfigUtils {

    /**
     * Keeps the downloaded parameters, marks the terminal prepped, and ends the download progress.
     */
    fun downloadParameters(configData: ConfigData, activity: TermMagmActivity) {
        activity.db.configDataDao.save(configData)
        SharedPreferenceUtils.setIsTerminalPrepped(activity, true)
        activity.runOnUiThread { activity.progressDialog.dismiss() }
    }
}
