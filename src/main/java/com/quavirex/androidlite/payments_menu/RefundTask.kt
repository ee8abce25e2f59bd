/*
 * Looks up the stored transaction for the RRN and hands it to RefundResultObserver, registering on
 * the UI thread as LiveData requires.
 */
package com.quavirex.androidlite.payments_menu

import org.jetbrains.anko.AnkoAsyncContext

internal class RefundTask(val activity: TransactionProcessActivity , val rrn:String)
    : (AnkoAsyncContext<TransactionProcessActivity>) -> Unit   {

    override fun invoke(asyncContext: AnkoAsyncContext<TransactionProcessActivity>) {
        activity.runOnUiThread {
            activity.db.transactionResultDao.get(rrn)
                    .observe(RefundLifecycleOwner(this), RefundResultObserver(this))
        }
    }
}
