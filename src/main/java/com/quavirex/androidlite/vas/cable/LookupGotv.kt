/*
 * Takes the smart card number for a GOTV lookup and passes it to processTransaction. If the caller
 * passes the marker "empty", the number typed into the card field is used; otherwise the given
 * value is used. Connection, timeout and HTTP failures from that call are caught here and shown to
 * the user as error dialogs.
 */
package com.quavirex.androidlite.vas.cable

import android.widget.EditText
import com.quavirex.androidlite.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException

/**
 * Function to lookup the smart card number of the card you want to pay for
 * It comes with built in error handling
 */
suspend fun CoroutineScope.lookupGotv(gotv: Gotv, iuc: String) {
    try {
        if (iuc == "empty") {
            val smart = gotv.findViewById<EditText>(R.id.dstv_smart_card_no)
            val smartCardNo = smart.text.toString()
            gotv.processTransaction(smartCardNo)
        } else {
            gotv.processTransaction(iuc)
        }
    } catch (e: ConnectException) {
        // launch(UI) makes the dialog work run on the Android main thread.
        launch(UI) {
            LookupGotvConnectionError(gotv)()
        }
    } catch (e: SocketTimeoutException) {
        launch(UI) {
            LookupGotvTimeout(gotv)()
        }
    } catch (e: HttpException) {
        launch(UI) {
            gotv.mProgressDialog.dismiss()
            gotv.alert(LookupGotvServerError).show()
        }
    }
}
