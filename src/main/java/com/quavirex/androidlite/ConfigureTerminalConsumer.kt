/*
 * Handles the result of a terminal-data request for TermMagmActivity. On success it stores the
 * terminal and merchant identifiers in a coroutine, then requests a key holder. When the key
 * holder arrives, it encrypts the keys into string fields inside a Realm transaction and also
 * requests configuration data with that key holder. Config data goes into RealmConfig.configData,
 * parameters download in the background, and a success alert is shown. Key and config errors go to
 * activity.displayError, and an error passed to accept is shown in an alert.
 */
package com.quavirex.androidlite

import android.util.Log
import android.widget.Toast
import com.quavirex.androidlite.TermMagmActivity.TerminalUtils
import com.quavirex.androidlite.login.securestorage.SecureStorage
import com.quavirex.poslib.host.entities.VasTerminalData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.experimental.CoroutineStart
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync

/**
 * Both arguments are nullable, and accept checks terminalData and throwable separately, so both
 * branches run if both are non-null.
 */
class ConfigureTerminalConsumer(private val activity: TermMagmActivity) : BiConsumer<VasTerminalData, Throwable> {
    override fun accept(terminalData: VasTerminalData?, throwable: Throwable?) {
        if (terminalData != null) {

            // launch returns immediately, so the key-holder request below is not held back until
            // the identifiers are stored.
            launch {
                async(start = CoroutineStart.DEFAULT) {

                    run {
                        Log.d("Final Terminal data", terminalData.toString())
                        val baseUrl: String = BuildConfig.API_BASE_URL

                        // The API base URL is switched to the build's configured value before the
                        // identifiers are stored.
                        App.changeApiBaseUrl(baseUrl)

                        TerminalUtils.storeTerminalId(terminalData.tid, activity)
                        TerminalUtils.storeMerchantIdAndCode(
                                terminalData.mid,
                                terminalData.merchantName
                        )
                    }

                }.await()
            }

            // The request runs on the IO scheduler and delivers on the main thread, so the dialog
            // and preference reads below happen on the UI thread.
            activity.hostInteractor.getKeyHolder(activity.connectionData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { keyHolder, throwableKey ->
                        if (keyHolder != null) {
                            activity.progressDialog.setMessage("Configuring terminal")
                            // An unset platform preference reads as an empty string, which leaves
                            // isTestPlatform unchanged; the match ignores case, so "TEST" and
                            // "Test" both set it.
                            val appMode = activity.sharedPreferences.getString(
                                    activity.getString(R.string.key_platform), ""
                            )
                            if (appMode.toLowerCase() == "test") {
                                keyHolder.isTestPlatform = true
                            }

                            // Each key is passed through RealmCipher.encryptData, and the result's
                            // value is written to the matching string field, with all six writes
                            // inside one transaction.
                            async {
                                // Realm must be initialised before getDefaultInstance is called on
                                // the next lines.
                                Realm.init(activity)

                                val mainKey = keyHolder.masterKey

                                // encrypting main key
                                val realm: Realm = Realm.getDefaultInstance()
                                val realmCipher = RealmCipher(activity)
                                var encryptedKey = realmCipher.encryptData(mainKey)
                                // The transaction opens before the first string field is set, and
                                // the commit further down covers all six assignments.
                                realm.beginTransaction()
                                keyHolder.masterKeyString = encryptedKey.value

                                // encrypting pin key
                                val pinKey = keyHolder.pinKey
                                encryptedKey = realmCipher.encryptData(pinKey)
                                keyHolder.pinKeyString = encryptedKey.value

                                // encrypting PAN key
                                val panKey = keyHolder.panKey

                                encryptedKey = realmCipher.encryptData(panKey)
                                keyHolder.panKeyString = encryptedKey.value


                                // encrypting session key
                                val sessionKey = keyHolder.sessionKey
                                encryptedKey = realmCipher.encryptData(sessionKey)
                                keyHolder.sessionKeyString = encryptedKey.value

                                // encrypting PAC key
                                val pacKey = keyHolder.pacKey
                                encryptedKey = realmCipher.encryptData(pacKey)
                                keyHolder.pacKeyString = encryptedKey.value

                                // encrypting auth key
                                val authKey = keyHolder.authKey
                                encryptedKey = realmCipher.encryptData(authKey)
                                keyHolder.authKeyString = encryptedKey.value

                                System.gc()
                                realm.commitTransaction()
                                realm.close()
                            }

                            // The config request uses the same key holder and is subscribed right
                            // after the encryption block is started, not after it finishes.
                            activity.hostInteractor.getConfigData(activity.connectionData, keyHolder)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe { configData, throwable ->
                                        if (configData != null) {
                                            // doAsync runs this block off the main thread, so the
                                            // dialog calls inside it are posted through
                                            // runOnUiThread.
                                            activity.doAsync {
                                                RealmConfig.configData = configData

                                                activity.runOnUiThread {
                                                    activity.showDownloadProgress()
                                                    TerminalUtils.showTerminalConfigurationResult(activity)
                                                }

                                                // The parameter download runs on the background
                                                // thread after the UI updates have been posted.
                                                ConfigUtils.downloadParameters(configData, activity)
                                            }
                                            // This runs on the main thread as soon as doAsync has
                                            // been scheduled, not after the download ends.
                                            activity.progressDialog.dismiss()
                                            // The builder block runs while the alert is built, so
                                            // both keys are stored and the key holder saved before
                                            // the dialog appears.
                                            activity.alert {
                                                SecureStorage.store("mainkey", keyHolder.masterKey)
                                                SecureStorage.store("pinkey", keyHolder.pinKey)
                                                activity.db.keyHolderDao.save(keyHolder)
                                                title = "Success"
                                                message = "Device configured successfully"
                                            }.show()
                                        }
                                        // This is checked separately from configData, so it runs
                                        // whether or not data was also delivered.
                                        if (throwable != null) {
                                            activity.progressDialog.dismiss()
                                            activity.displayError(throwable as Exception)
                                        }
                                    }
                        }
                        // This runs independently of the keyHolder check: a Toast is shown first,
                        // then the error is passed on.
                        throwableKey?.let {
                            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).apply { show() }
                            activity.displayError(it as Exception)
                        }
                    }

        }

        // A failure delivered to accept is shown with its message in a dialog whose OK button does
        // nothing beyond closing it.
        throwable?.let {
            activity.alert {
                title = "Error"
                message = it.message.toString()

                positiveButton(android.R.string.ok) {

                }
            }.show()
        }
    }
}
