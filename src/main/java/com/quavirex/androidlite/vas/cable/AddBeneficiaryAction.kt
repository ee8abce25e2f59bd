/*
 * Saves a beneficiary, then on the main thread shows a confirmation, opens CableTVActivity and
 * finishes the Dstv screen. Being a function type, it is called like a lambda and returns the
 * coroutine Job.
 */
package com.quavirex.androidlite.vas.cable

import android.content.Intent
import android.widget.Toast
import com.quavirex.androidlite.db.DstvBeneficiariesDao
import com.quavirex.androidlite.vas.activity.CableTVActivity
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class AddBeneficiaryAction(private val dstv: Dstv,
                           private val dstvBeneficiariesDao: DstvBeneficiariesDao,
                           private val beneficiary: DstvBeneficiariesModel) : () -> Job {
    override fun invoke(): Job {
        // The insert runs on the caller's thread before the UI coroutine starts, so if it throws,
        // no toast or navigation follows.
        dstvBeneficiariesDao.insert(beneficiary)
        return launch(UI) {
            Toast.makeText(dstv, "Beneficiary successfully added", Toast.LENGTH_SHORT).show()
            dstv.startActivity(Intent(dstv, CableTVActivity::class.java))
            dstv.finish()
        }
    }
}
