/*
 * Click handler for the OK button that takes no action of its own.
 */
package com.quavirex.androidlite.payments_menu.transfer

import android.content.DialogInterface

object RetryServerErrorDismissHandler: Function1<DialogInterface, Unit >{
    override fun invoke(it: DialogInterface) {}
}
