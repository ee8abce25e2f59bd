/*
 * Shows history entries in a RecyclerView, two text lines per row: product and formatted amount,
 * then date, reference and status.
 */
package com.quavirex.androidlite.history_summary.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavirex.androidlite.R
import com.quavirex.androidlite.history_summary.model.TransactionHistoryModel
import com.quavirex.poslib.utils.Utilities

class TransactionHistoryAdapter(private val context: Context, private val list: List<TransactionHistoryModel>?)
    : RecyclerView.Adapter<TransactionHistoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val detail: TextView = view.findViewById(R.id.detail)
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row itself, and the parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false))

    /**
     * A null list counts as zero rows, so onBindViewHolder's non-null assertion runs only when the
     * list exists.
     */
    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list!![position]
        holder.title.text = "${item.product}  NGN ${Utilities.parseLongIntoNairaKoboString(item.amount)}"
        holder.detail.text = "${item.date}  ${item.reference}  ${item.status}"
    }
}
