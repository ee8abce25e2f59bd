/*
 * Queries the app database's transaction result DAO by RRN through the App instance.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.quavirex.androidlite.App

internal fun EkoPrepaid.fetchTransactionResult(rrn: String) {

    val db = (this.application as App).db
    db.transactionResultDao.get(rrn)

}
