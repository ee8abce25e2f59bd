/*
 * Handles a tap in the bottom-sheet list by showing the progress dialog, starting the Dstv payment
 * for the tapped position in a background coroutine, and closing the sheet.
 */
package com.quavirex.androidlite.vas.cable

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.async

class NetworkItemClickListener(val dstv: Dstv,
                               val iuc: String,
                               val data: List<*>,
                               val networkDialog: BottomSheetDialog) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dstv.mProgressDialog.show()
        async {
            dstv.makeDstvPayments(iuc, position, data)
        }

        // The async result is never awaited, so the sheet closes right away while the payment is
        // still running.
        networkDialog.dismiss()
    }
}
