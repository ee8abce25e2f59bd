package com.quavirex.androidlite.vas.cable

import android.widget.EditText
import com.quavirex.androidlite.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException

internal class DstvLookup(private val dstv: Dstv, private val iuc: String) {

    suspend fun run() {
        dstv.reportingFailures {
            // "empty" means the smart card number is taken from the form field
            if (iuc == "empty") {
                val iuc = dstv.findViewById<EditText>(R.id.dstv_smart_card_no).text.toString()
                dstv.processTransaction(iuc)
            } else {
                dstv.processTransaction(iuc)
            }
        }
    }

}

/**
 * Runs a DSTV request. Only connection, timeout and HTTP errors are handled here: they close the
 * spinner, say why and give null. Any other exception propagates to the caller.
 */
internal inline fun <T> Dstv.reportingFailures(request: () -> T): T? = try {
    request()
} catch (e: ConnectException) {
    // Failures are handed to the UI dispatcher because the dialogs they show must run on
    // the main thread.
    launch(UI) { LookupFailureAction(this@reportingFailures)() }
    null
} catch (e : SocketTimeoutException) {
    launch(UI) { LookupTimeoutAction(this@reportingFailures)() }
    null
} catch (e: HttpException) {
    // HTTP error responses close the progress dialog before the lookup alert is shown.
    launch(UI) {
        mProgressDialog.dismiss()
        alert(LookupServerErrorDialog()).show()
    }
    null
}
