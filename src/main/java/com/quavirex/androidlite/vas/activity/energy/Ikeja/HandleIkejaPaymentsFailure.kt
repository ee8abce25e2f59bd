/*
 * Reports a failed lookup. It shows a short toast, parses the response JSON into the failure
 * model, and then shows an alert built from that model.
 */
package com.quavirex.androidlite.vas.activity.energy.Ikeja

import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.jetbrains.anko.alert

fun IkejaPrepaid.handleIkejaPaymentsFailure(prepaid: IkejaPrepaid, gson: Gson, detailsJson: JsonElement) {
    Toast.makeText(prepaid,"Error", Toast.LENGTH_SHORT).show()
    // Uses the caller's Expose-only Gson, so only annotated fields of the failure model are
    // filled.
    val response = gson.fromJson(detailsJson, IkejaModel.IkejaLookUpFailedResponse::class.java)
    prepaid.alert(prepaid.handleIkejaPaymentsFailureDialog(response)).show()
}
