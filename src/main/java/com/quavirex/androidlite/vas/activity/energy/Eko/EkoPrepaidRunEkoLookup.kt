/*
 * Looks up a meter number through EkoService and routes the result to the EkoPrepaid screen,
 * posting every screen update with launch(UI). A response flagged as an error goes to
 * ekoLookUpFailed; otherwise it is stored in lookupResponse before confirmPayment is posted.
 * Connection, timeout, HTTP and IllegalStateException failures each show their own dialog.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavirex.androidlite.vas.services.EkoService
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert
import retrofit2.HttpException

internal suspend fun EkoPrepaid.runEkoLookup(meterNumber: String, phoneNumber: String) = try {
    val ekoDetails = EkoModel.EkoLookupDetails(meterNumber)
    val postCall = EkoService.create().ekoLookup(ekoDetails)
    val response = postCall.await()
    val jsonData = Gson().toJsonTree(response)
    // Maps only @Expose fields, unlike the plain Gson used to build the tree.
    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    launch(UI) {

        ekoLookupStarted()
    }

    // Tests the compact JSON text for an error field set to true; any other value, or no such
    // field, takes the success branch.
    when (jsonData.toString().contains("\"error\":true")) {
        true -> launch(UI) {
            ekoLookUpFailed(this@runEkoLookup, gson, jsonData)
        }
        false -> {
            this@runEkoLookup.lookupResponse =
                    gson.fromJson(jsonData, EkoModel.EkoLookUpSuccessResponse::class.java)
            launch(UI) {
                confirmPayment(this@runEkoLookup, meterNumber, phoneNumber)
            }
        }
    }
} catch (e: ConnectException) {
    launch(UI) {
        showConnectionError(this@runEkoLookup)
    }
} catch (e: SocketTimeoutException) {
    launch(UI) {
        showConnectionTimeout(this@runEkoLookup)
    }
} catch (e: HttpException) {
    launch(UI) {
        mProgressDialog.dismiss()
        alert(ServerErrorAlert).show()
    }
} catch (e: IllegalStateException) {
    launch(UI) {
        mProgressDialog.dismiss()
        alert {
            title = "Error"
            message = "Error from server. Please try again"
            positiveButton(android.R.string.ok) { }
        }.show()
    }
}
