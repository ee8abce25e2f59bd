package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast

/**
 * Function that gets called when there is a failed lookup attempt by user
 */
suspend fun CoroutineScope.ekoLookUpFailed(prepaid: EkoPrepaid, gson: Gson, jsonResponse: JsonElement) {
    // The toast is shown before parsing, so it appears even if the response cannot be read as
    // EkoLookUpFailedResponse.
    prepaid.toast("Error")
    val response = gson.fromJson(jsonResponse, EkoModel.EkoLookUpFailedResponse::class.java)
    val alert = prepaid.alert(EkoLookUpFailedAlert(response))
    alert.show()
}
