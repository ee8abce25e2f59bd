/*
 * Looks up an Eko postpaid account by account number, then on the UI thread shows either a failure
 * dialog or a confirmation of the customer's name and address. Choosing OK on that confirmation
 * moves on to amount entry. The lookup is awaited in the caller's coroutine, so no dialog appears
 * until the service answers. Once the lookup has returned, updateEkoPaymentsUi is launched before
 * either branch. The returned Job is the UI launch that shows the chosen dialog.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavirex.androidlite.vas.services.EkoService
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.alert

suspend fun EkoPostpaid.handleEkoPayments(accNumber:String,phoneNumber:String):Job{
    val ekoDetails = EkoModel.EkoLookupDetails(accNumber)
    val ekoService = EkoService.create()
    val ekoLookupRequest = ekoService.ekoLookup(ekoDetails)
    val response = ekoLookupRequest.await()
    // Turning the response into a JSON tree lets its error flag be found by text and the same data
    // be parsed into either response type.
    val jsonResponse = Gson().toJsonTree(response)
    // Only @Expose-annotated fields are filled when the tree is parsed into the response models.
    val ekoResponseGson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    launch(UI){
        updateEkoPaymentsUi(this@handleEkoPayments)
    }
    // A failed lookup is reported in the response body rather than by the call itself
    if(jsonResponse.toString().contains("\"error\":true")){
        // Returning here keeps the success parse below from running on an error body.
        return launch (UI){
            Toast.makeText(this@handleEkoPayments,"Error",Toast.LENGTH_SHORT).show()
            val ekoLookUpFailedResponse = ekoResponseGson.fromJson(jsonResponse, EkoModel.EkoLookUpFailedResponse::class.java)
            alert { lookUpFailedDialog(ekoLookUpFailedResponse) }.show()
        }
    }
    val ekoLookUpSuccessResponse =  ekoResponseGson.fromJson(jsonResponse,EkoModel.EkoLookUpSuccessResponse::class.java)
    return launch (UI){
        alert{
            title = "Confirm"
            message = "Name : ${ekoLookUpSuccessResponse.name}\nAddress : ${ekoLookUpSuccessResponse.address}"
            positiveButton(android.R.string.ok){
                // The account and phone number are passed on so the amount step pays the confirmed
                // account.
                enterAmount(accNumber,phoneNumber)
            }  }.show()
    }
}
