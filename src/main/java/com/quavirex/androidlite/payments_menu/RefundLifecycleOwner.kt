/*
 * Ties RefundTask's lookup observer to the activity's lifecycle, so it is removed when the
 * activity is destroyed.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

internal class RefundLifecycleOwner(private val task: RefundTask) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        return task.activity.lifecycle
    }
}
