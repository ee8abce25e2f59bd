/*
 * Responds to a click by showing the Dstv screen's progress dialog and loading every saved DSTV
 * beneficiary in an async block. It then dismisses the dialog and either shows a toast saying the
 * list is empty or passes the list to showBeneficiaries.
 */
package com.quavirex.androidlite.vas.cable

import android.util.Log
import android.view.View
import android.widget.Toast
import com.quavirex.androidlite.App
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

class BeneficiariesClickListener(private val dstv: Dstv) : View.OnClickListener {
    override fun onClick(view: View) {
        dstv.mProgressDialog.show()
        async {
            // Get all beneficiaries
            val db = (dstv.application as App).beneficiariesDatabase
            val beneficiariesDao = db.getDstvBeneficiariesDao()
            val beneficiaries = beneficiariesDao.allBeneficiaries

            Log.d("OkH", beneficiaries.toString())
            // Pop up list of beneficiaries
            dstv.mProgressDialog.dismiss()
            if (beneficiaries.isEmpty()) {
                // The toast and the list display go through launch(UI) because the async block
                // does not run on the main thread.
                launch (UI){
                    Toast.makeText(dstv, "You have no beneficiaries", Toast.LENGTH_SHORT).show()
                }
            } else launch(UI) {dstv.showBeneficiaries(beneficiaries)}
        }
    }
}
