/*
 * Handles the result of a config download as an RxJava BiConsumer. On error it dismisses the
 * progress dialog on the UI thread and asks the user to reconfigure, or to set a terminal ID
 * first. On success it saves the data and marks the terminal prepped in a background task, while a
 * success alert is shown on the UI thread. All dialogs, storage and navigation go through
 * outer.outer.
 */
package com.quavirex.androidlite

import android.content.Intent
import android.util.Log
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import com.quavirex.poslib.host.entities.ConfigData
import io.reactivex.functions.BiConsumer
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync

class ConfigDownloadConsumer(
        private val outer: DownloadParametersCallback,
        private val scope: CoroutineScope) : BiConsumer<ConfigData, Throwable> {

    override fun accept(configData: ConfigData?, throwable: Throwable?) {
        // Each branch checks only its own argument, so both would run if both arguments were
        // non-null.
        throwable?.let {
            launch(UI) {
                outer.outer.progressDialog.dismiss()
                outer.outer.alert {
                    title = "Error"
                    message = "Invalid keys. Press OK to reconfigure terminal"
                    isCancelable = false
                    positiveButton(android.R.string.ok) {
                        // With a terminal ID already set, reconfiguration starts at once;
                        // otherwise a second alert offers to open SettingsActivity.
                        if (TermMagmActivity.TerminalUtils.isTerminalIdSet(outer.outer)) {
                            outer.outer.configureTerminal()
                        } else {
                            outer.outer.alert {
                                message = "Please Set Terminal ID"
                                title = "Error"
                                positiveButton("Set") {
                                    outer.outer.startActivity(Intent(outer.outer, SettingsActivity::class.java))
                                }

                                negativeButton("Cancel") {
                                    it.dismiss()
                                }
                            }.show()
                        }
                    }
                }.show()
            }
        }
        configData?.let {
            // The save runs off the UI thread and is not awaited, so the success alert may appear
            // before it finishes.
            scope.doAsync {
                val db = outer.outer.db
                db.configDataDao.save(it)
                Log.d("OkH", it.data.toString())
                // The prepped flag is set only after save returns in the same background block.
                SharedPreferenceUtils.setIsTerminalPrepped(outer.outer, true)
            }
            launch(UI) {
                outer.outer.progressDialog.dismiss()
                outer.outer.alert {
                    title = "Success"
                    message = "Device configured successfully"
                    positiveButton(android.R.string.ok) {
                    }
                }.show()
            }
        }


    }
}
