/*
 * Supplies ReversalTask's activity lifecycle to LiveData observers, which are removed when that
 * activity is destroyed.
 */
package com.quavirex.androidlite.payments_menu

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

internal class ReversalLifecycleOwner(private val task: ReversalTask) : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        return task.activity.lifecycle
    }
}
