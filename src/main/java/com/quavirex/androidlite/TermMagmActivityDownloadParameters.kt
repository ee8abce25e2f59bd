/*
 * Picks one of two UI coroutines depending on whether a key holder is stored, and only when one
 * exists also requests config data from the host.
 */
package com.quavirex.androidlite

import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.KeyHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * Downloads terminal parameters from the host using the stored key holder.
 */
internal fun CoroutineScope.downloadParameters(activity: TermMagmActivity) {

    val db : PosLibDatabase =       activity.db

    // The lookup runs on the calling thread before any coroutine starts, and a null result selects
    // the no-key branch.
    val keyHolder: KeyHolder? = db.keyHolderDao.get()



    if (keyHolder == null) {
        launch (UI,
            block = downloadParametersNoKeyUi(activity)
        )
    } else {

        launch (UI,
            block = downloadParametersKeyUi(activity)
        )


        // The host request runs on the RxJava IO scheduler and its result is delivered on the main
        // thread to an observer given this coroutine scope.
        activity.hostInteractor.getConfigData(activity.connectionData, keyHolder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(downloadParametersConfigObserver(activity, this))
    }
}
