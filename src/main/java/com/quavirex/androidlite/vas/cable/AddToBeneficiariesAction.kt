/*
 * Saves a beneficiary through the DAO, then on the UI dispatcher confirms with a toast, opens
 * CableTVActivity and finishes the Gotv screen.
 */
package com.quavirex.androidlite.vas.cable

import android.content.Intent
import android.widget.Toast
import com.quavirex.androidlite.db.DstvBeneficiariesDao
import com.quavirex.androidlite.vas.activity.CableTVActivity
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class AddToBeneficiariesAction(private val gotv: Gotv, private val dstvBeneficiariesDao: DstvBeneficiariesDao, private val beneficiary: DstvBeneficiariesModel) {
    /**
     * The lambda is called at once and yields launch's Job; insert runs first on the calling
     * thread, so the UI steps wait for it.
     */
    operator fun invoke(): Job = {
        dstvBeneficiariesDao.insert(beneficiary)

        launch(UI) {
            val text = "Beneficiary successfully added"
            val duration = Toast.LENGTH_SHORT

            val toast = Toast.makeText(gotv, text, duration)
            toast.show()
            val intAct = Intent(gotv, CableTVActivity::class.java)
            gotv.startActivity(intAct)
            gotv.finish()
        }
    }()
}
