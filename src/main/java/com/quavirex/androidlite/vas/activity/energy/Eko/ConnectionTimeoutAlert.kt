/*
 * Fills an Anko alert builder for a slow connection; alert() takes this object as its block.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ConnectionTimeoutAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // apply calls both setters on the given builder.
        builder.apply {
            setTitle("Response")
            setMessage("This connection is taking too long. Please try again")
        }
    }
}
