package com.quavirex.androidlite

import com.quavirex.poslib.host.entities.ConfigData
import io.reactivex.functions.BiConsumer
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * The terminal management screen, as the download's result handler reaches it.
 */
class DownloadParametersCallback(val outer: TermMagmActivity)

/** No keys are stored: the terminal has to be configured again. */
internal fun downloadParametersNoKeyUi(activity: TermMagmActivity): suspend CoroutineScope.() -> Unit = {
    activity.showInvalidKeysAlert()
}

internal fun downloadParametersKeyUi(activity: TermMagmActivity): suspend CoroutineScope.() -> Unit = {
    activity.progressDialog.setMessage("Downloading parameters")
    activity.progressDialog.show()
}

internal fun downloadParametersConfigObserver(activity: TermMagmActivity, scope: CoroutineScope): BiConsumer<ConfigData, Throwable> =
        ConfigDownloadConsumer(DownloadParametersCallback(activity), scope)
