package com.quavirex.androidlite.vas.cable

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.async

/**
 * <h1>BeneficiarySelectionListener</h1>
 *
 * Listens for events when a beneficiary is clicked in the beneficiary dialog
 *
 * @property dstv Activity reference
 * @property data A list of DstvBeneficiaries
 * @property networkDialog The bottom sheet selection dialog reference, so it can be dismissed after
 * action is taken.
 */
class BeneficiarySelectionListener(
    private val dstv: Dstv, private val data: List<Any?>,
    private val networkDialog: BottomSheetDialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Stays visible until one of the lookup result alerts dismisses it.
        dstv.mProgressDialog.show()
        async {
            // Every item in data must be a DstvBeneficiariesModel, or this cast throws inside the
            // async block.
            val iuc = (data[position] as DstvBeneficiariesModel).dstvNumber
            dstv.lookupDstv(iuc)
        }
        // Runs immediately, without waiting for the lookup to finish.
        networkDialog.dismiss()

    }
}
