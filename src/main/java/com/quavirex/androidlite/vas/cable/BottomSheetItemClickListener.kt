package com.quavirex.androidlite.vas.cable

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.async

class BottomSheetItemClickListener(val gotv: Gotv, val iuc: String, val data: List<*>, val networkDialog: BottomSheetDialog): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        gotv.mProgressDialog.show()
        // Payment runs off the UI thread so the click returns at once. The dialog is dismissed
        // without waiting for it.
        async {
            gotv.makeDstvPayments(iuc, position, data)
        }

        networkDialog.dismiss()
    }
}
