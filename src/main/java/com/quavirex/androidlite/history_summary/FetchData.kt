/*
 * Fetches wallet history for the stored wallet id and stores it on the activity, then posts UI
 * updates: an error view if the result is flagged as an error, and the refresh view in every case.
 */
package com.quavirex.androidlite.history_summary

import com.quavirex.androidlite.history_summary.service.HistoryService
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal suspend fun CoroutineScope.fetchData(activity: EODActivity) {
    val walletId = SharedPreferenceUtils.getPayviceWalletId(activity)
    val result = HistoryService.getInstance().getWalletHistory(walletId)

    activity.walletHistory = result.await()

    if (activity.walletHistory.error) {
        launch(UI) {
            showWalletError(activity, walletId)
        }
    }

    // Runs after the error check, whether or not an error was shown.
    launch(UI) {
        showWalletRefresh(activity)
    }

}
