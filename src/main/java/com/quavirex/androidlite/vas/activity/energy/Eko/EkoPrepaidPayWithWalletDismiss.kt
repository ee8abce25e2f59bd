/*
 * Closes the progress dialog held by the given EkoPrepaid screen.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

class EkoPrepaidPayWithWalletDismiss(private val ekoPrepaid: EkoPrepaid){
    fun run() { ekoPrepaid.mProgressDialog.dismiss() }
}
