/*
 * Runs the customer lookup by sending the wallet credentials and customer number to the service
 * and waiting for the reply. It turns the reply into a JSON tree and checks it for an error flag.
 * On failure it hands off to handleIkejaPaymentsFailure. On success it stores the parsed result on
 * the screen and opens the confirmation dialog, with all UI work done in UI coroutines.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavirex.androidlite.vas.services.IkejaService
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

suspend fun IkejaPrepaid.handleIkejaPaymentsLookup(prepaid: IkejaPrepaid, customerNumber: String, phoneNumber: String): Job {
    // The last field of the lookup details is sent as an empty string.
    val details = IkejaModel.IkejaLookupDetails(prepaid.walletId, prepaid.walletUsername, prepaid.walletPassword,customerNumber,"")
    // Suspends until the call finishes, and any exception from await propagates to the caller.
    val response = IkejaService.Factory.create().ikejaLookup(details).await()

    val detailsJson = Gson().toJsonTree(response)
    // When the models below are parsed, only fields marked with Expose are read.
    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    // Progress handling is posted to the UI thread before either result branch is posted.
    launch(UI) {
        prepaid.handleIkejaPaymentsProgress(prepaid)
    }

    // A failed lookup is reported through an "error": true field in the response body
    return if (detailsJson.toString().contains("\"error\":true")) {
        launch(UI) {
            handleIkejaPaymentsFailure(prepaid, gson, detailsJson)
        }
    } else {
        // Stored before the UI launch so the confirmation dialog can read name, address and agent
        // from it.
        prepaid.mIkejaPrepaidLookupSuccess = gson.fromJson(detailsJson, IkejaModel.IkejaLookUpSuccessResponse::class.java)
        launch(UI) {
            handleIkejaPaymentsConfirm(prepaid, customerNumber, phoneNumber)
        }
    }
}
