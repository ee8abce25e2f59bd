/*
 * Gives PurchaseTask's observers the activity's lifecycle, so they are removed once the activity
 * is destroyed.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

internal class PurchaseLifecycleOwner(private val task: PurchaseTask) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        return task.activity.lifecycle
    }
}
