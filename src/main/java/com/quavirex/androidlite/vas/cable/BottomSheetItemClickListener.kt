package com.quavirex.androidlite.vas.cable

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.AdapterView
import kotlinx.coroutines.experimental.async

class BottomSheetItemClickListener(val gotv: Gotv, val iuc: String, val data: List<*>, val networkDialog: BottomSheetDialog): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        gotv.mProgressDialog.show()
        // The payment choice is shown on the UI thread; the click returns at once. The dialog is dismissed
        // without waiting for it.
        async {
            gotv.runOnUiThread { gotv.makeGotvPayments(data[position] as Data, iuc) }
        }

        networkDialog.dismiss()
    }
}
