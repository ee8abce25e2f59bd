/*
 * A dialog callback that does nothing, for any place needing a (DialogInterface) -> Unit listener.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import android.content.DialogInterface

object EkoPrepaidPayWithWalletNoop  : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
