package com.quavirex.androidlite.vas.cable

import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavirex.androidlite.App
import com.quavirex.androidlite.R
import com.quavirex.androidlite.vas.VasPaymentActivity
import com.quavirex.androidlite.vas.services.DstvService
import org.jetbrains.anko.alert

/**
 * What the DSTV and GOTV screens share: the smart card field, the lookup, the lists shown in a
 * bottom sheet, and the payment details kept between the card approval and the payment.
 */
abstract class CableScreen(private val unit: String) : VasPaymentActivity() {

    lateinit var payDetails: PayDetails
    var customerName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cable)
        title = unit.toUpperCase()
    }

    /** Looks the smart card up; an unknown card gets the wrong-IUC alert. */
    suspend fun lookUp(iuc: String): DstvResponse? {
        val response = DstvService.create().lookup(GotvLookupModel(unit, iuc)).await()
        if (response.error == true) {
            runOnUiThread { showWrongIucAlert() }
            return null
        }
        customerName = response.fullname ?: ""
        return response
    }

    fun sheet(items: List<String>, onClick: (BottomSheetDialog) -> AdapterView.OnItemClickListener) {
        val sheet = BottomSheetDialog(this)
        val list = ListView(this).apply { id = android.R.id.list }
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        list.onItemClickListener = onClick(sheet)
        sheet.setContentView(list)
        sheet.show()
    }

    fun bouquets(data: List<Data>?) = data.orEmpty().map { "${it.name} - NGN ${it.amount}" }

    fun beneficiaryNames(list: List<DstvBeneficiariesModel>) = list.map { "${it.dstvNumber} ${it.name}" }

    val beneficiariesDao get() = (application as App).beneficiariesDatabase.dstvBeneficiariesDao

    /** Pays the bouquet by card when the terminal is configured; the approval leads to onCardApproved. */
    fun startCardPayment(bouquet: Data, iuc: String) {
        mProgressDialog.dismiss()
        payDetails = PayDetails(iuc, bouquet.product_code, walletUsername, walletId, "", type = unit.toUpperCase())
        if (terminalConfigured()) payByCard(bouquet.amount) else alert {
            title = "Terminal not configured"
            message = "Configure the terminal on the terminal management screen"
            positiveButton(android.R.string.ok) {}
        }.show()
    }
}
