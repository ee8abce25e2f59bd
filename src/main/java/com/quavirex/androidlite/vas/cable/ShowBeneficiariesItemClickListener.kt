/*
 * Tapping a saved beneficiary hides the list and looks up that beneficiary's card. It shows the
 * progress dialog and starts lookupGotv asynchronously.
 */
package com.quavirex.androidlite.vas.cable

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.async

internal class ShowBeneficiariesItemClickListener(
    private val gotv: Gotv,
    private val data: List<DstvBeneficiariesModel>,
    private val networkDialog: BottomSheetDialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        gotv.mProgressDialog.show()
        async {
            val iuc = data[position].dstvNumber
            lookupGotv(gotv, iuc)
        }
        // Closed at once, without waiting for the lookup to finish.
        networkDialog.dismiss()
    }
}
