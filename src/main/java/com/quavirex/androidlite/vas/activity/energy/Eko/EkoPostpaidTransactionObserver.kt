package com.quavirex.androidlite.vas.activity.energy.Eko

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.quavirex.androidlite.App
import com.quavirex.poslib.host.entities.TransactionResult

fun EkoPostpaid.observeTransactionResult(rrn: String) {
        with((application as App).db.transactionResultDao) {
            val result = get(rrn)
            result.observe(LifecycleOwner { lifecycle }, object : Observer<TransactionResult> {
                // The first stored result for this rrn starts the wallet payment once; until the
                // row is there, nothing happens.
                override fun onChanged(it: TransactionResult?) {
                    if (it == null) return
                    result.removeObserver(this)
                    mTransactionResult = it
                    payWithWallet(accNum,phoneNumber,amount,true,pin)
                }
            })
        }
}
