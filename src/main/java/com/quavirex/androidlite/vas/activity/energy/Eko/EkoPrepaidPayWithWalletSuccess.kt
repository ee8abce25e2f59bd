/*
 * Shows a successful wallet payment's message in an alert. Its Print button opens EkoPrinter with
 * the receipt data and then closes the EkoPrepaid screen. Both branches put the same four extras:
 * the pay response, receipt details built from the stored terminal id, the lookup details, and a
 * receipt type. They differ only in that type, CARD_SUCCESSFUL when isCard is true and
 * CASH_SUCCESSFUL otherwise. The lookup provider is called only when Print is pressed, so it gives
 * the lookup value held at that moment, not at construction.
 */
package com.quavirex.androidlite.vas.activity.energy.Eko

import com.lornetro.richard.payviceconnect.model.EkoModel
import android.content.Intent
import android.os.Parcelable
import com.quavirex.androidlite.models.BaseReceiptDetails
import com.quavirex.androidlite.utils.SharedPreferenceUtils
import java.io.Serializable
import org.jetbrains.anko.alert

// lookupResponse is private to EkoPrepaid, so it is read through a provider when "Print" is pressed
class EkoPrepaidPayWithWalletSuccess(private val ekoPrepaid: EkoPrepaid,private val isCard:Boolean,private val response: EkoModel.EkoPaySuccessResponse,private val lookupResponse: () -> Any?){
    fun run() {
        ekoPrepaid.alert {
            title = "Response"
            message = "${response.message}"
            positiveButton("Print") {
                if(isCard){
                    val intent = Intent(ekoPrepaid, EkoPrinter::class.java)
                    intent.putExtra("values", response as Parcelable)
                    val type = EkoPrinter.EKEDC_RECEIPT_TYPE.CARD_SUCCESSFUL
                    intent.putExtra("extras", BaseReceiptDetails(SharedPreferenceUtils.getTerminalId(ekoPrepaid)) as Parcelable)
                    // The cast to Parcelable? lets a null lookup result go in as a null extra,
                    // while a non-null value that is not Parcelable throws ClassCastException
                    // here.
                    intent.putExtra("lookupDetails", lookupResponse() as Parcelable?)
                    intent.putExtra("ekedc_type", type as Serializable)
                    ekoPrepaid.startActivity(intent)
                    // Calling finish after startActivity takes EkoPrepaid off the back stack, so
                    // leaving the printer screen does not return to the payment form.
                    ekoPrepaid.finish()
                }else{
                    val intent = Intent(ekoPrepaid, EkoPrinter::class.java)
                    intent.putExtra("lookupDetails", lookupResponse() as Parcelable?)
                    intent.putExtra("values", response as Parcelable)
                    intent.putExtra("extras", BaseReceiptDetails(SharedPreferenceUtils.getTerminalId(ekoPrepaid)) as Parcelable)
                    val type = EkoPrinter.EKEDC_RECEIPT_TYPE.CASH_SUCCESSFUL
                    intent.putExtra("ekedc_type", type as Serializable)
                    ekoPrepaid.startActivity(intent)
                    ekoPrepaid.finish()
                }
            }
        }.show()
    }
}
