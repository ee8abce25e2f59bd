/*
 * Handles a click by showing the progress dialog and reading the saved DSTV beneficiaries in a
 * background coroutine. It then either toasts that none exist or passes the list to
 * gotv.showBeneficiaries.
 */
package com.quavirex.androidlite.vas.cable

import android.util.Log
import android.view.View
import com.quavirex.androidlite.App
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.toast

class OnCreateClickListener(private val gotv: Gotv) : View.OnClickListener {

    override fun onClick(it: View) {
        gotv.mProgressDialog.show()

        // async runs off the UI thread by default, so the database read doesn't block the click;
        // the Deferred it returns is never awaited.
        async {
            val beneficiaries =
                    (gotv.application as App).beneficiariesDatabase.dstvBeneficiariesDao.allBeneficiaries

            Log.d("OkH", beneficiaries.toString())
            gotv.mProgressDialog.dismiss()

            // Only a non-empty list reaches showBeneficiaries.
            if (beneficiaries.isEmpty()) {
                launch(UI) {
                    gotv.toast("You have no beneficiaries")
                }
            } else {
                launch(UI) {
                    gotv.showBeneficiaries(beneficiaries)
                }
            }
        }
    }
}
