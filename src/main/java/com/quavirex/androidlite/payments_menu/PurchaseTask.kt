/*
 * Builds Cashback when the activity's type is purchase with cash back, and Purchase otherwise. It
 * then observes the chosen one's transactionResult with PurchaseResultObserver.
 */
package com.quavirex.androidlite.payments_menu

import com.quavirex.androidlite.payments_menu.handlers.Cashback
import com.quavirex.androidlite.payments_menu.handlers.Purchase
import com.quavirex.poslib.host.Host

internal class PurchaseTask(val activity: TransactionProcessActivity) {

    /**
     * Must be called on the main thread, because LiveData.observe rejects other threads.
     */
    fun invoke() {
        with(activity) {
            val purchase = if (transactionType == Host.TransactionType.PURCHASE_WITH_CASH_BACK)
                Cashback(this, db, inputData, hostInteractor, connectionData, device)
            else Purchase(this, db, inputData, hostInteractor, connectionData, device)
            purchase.transactionResult.observe(PurchaseLifecycleOwner(this@PurchaseTask), PurchaseResultObserver(this@PurchaseTask))
        }

    }

}
