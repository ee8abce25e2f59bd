package com.quavirex.androidlite.vas.activity.energy.Eko

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.quavirex.androidlite.App

fun EkoPostpaid.observeTransactionResult(rrn: String) {
        with((application as App).db.transactionResultDao) {
            get(rrn).observe(LifecycleOwner { lifecycle }, Observer {
                // Every value emitted for this rrn starts another wallet payment, and a null value
                // throws here.
                mTransactionResult = it!!
                payWithWallet(accNum,phoneNumber,amount,true,pin)
            })
        }
}
