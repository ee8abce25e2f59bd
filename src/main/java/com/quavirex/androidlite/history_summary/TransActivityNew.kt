/*
 * Fetches the first page of transaction history and shows it as a vertical list, or shows an error
 * dialog that closes the screen. onCreate shows a non-cancelable progress dialog and runs
 * NewHistoryService.getFirstPage() on an IO thread. The result is handled on the main thread,
 * where the dialog is dismissed and either an alert or setUpRecyclerView follows. The subscription
 * is kept in history so onDestroy can dispose it.
 */
package com.quavirex.androidlite.history_summary

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.quavirex.androidlite.R
import com.quavirex.androidlite.history_summary.adapter.TransactionHistoryAdapter
import com.quavirex.androidlite.history_summary.model.TrackHistoryModel
import com.quavirex.androidlite.history_summary.service.NewHistoryService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_trans_new.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class TransActivityNew : AppCompatActivity() {

    /**
     * Created lazily on first access, which happens in onCreate, so it exists before the request
     * starts.
     */
    val progress: ProgressDialog by lazy {
        indeterminateProgressDialog("Please Wait", "Fetching")
    }

    lateinit var historyAdapter: TransactionHistoryAdapter
    lateinit var trackHistoryModel: TrackHistoryModel
    /**
     * Null until onCreate subscribes; onDestroy disposes it so results arriving after destruction
     * are not delivered to the callbacks.
     */
    private var history: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_new)


        setSupportActionBar(toolbar)

        progress.setCancelable(false)
        progress.show()

        // subscribeOn(io) moves the service call off the main thread, while observeOn(mainThread)
        // makes both callbacks run on the UI thread.
        history = Single.fromCallable {
            return@fromCallable NewHistoryService(this).getFirstPage()
        }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    progress.dismiss()
                    // A service-reported error shows the model's own message, and pressing OK
                    // finishes the activity.
                    if (it.isError) {
                        alert {
                            message = it.message
                            title = "Error"
                            positiveButton("OK") { dialog ->
                                finish()
                                dialog.dismiss()
                            }
                        }.show()

                    } else {
                        trackHistoryModel = it
                        // A null list skips the empty check, and an empty list shows this alert
                        // but still falls through to setUpRecyclerView below.
                        if (it.transactionHistoryModelList != null) {
                            if (it.transactionHistoryModelList.size <= 0) {
                                alert {
                                    message = "No transaction records from server,please try again"
                                    title = "Error"
                                    positiveButton("OK") { dialog ->
                                        finish()
                                        dialog.dismiss()
                                    }
                                }.show()
                            }
                        }
                        setUpRecyclerView(it)
                    }

                }, {
                    // Reached when getFirstPage throws, and it shows a generic message instead of
                    // the exception's text.
                    progress.dismiss()
                    alert {
                        message = "Error occured, try again"
                        title = "Error"
                        positiveButton("OK") { dialog ->
                            finish()
                            dialog.dismiss()
                        }
                    }.show()
                })
    }

    override fun onDestroy() {
        history?.dispose()
        super.onDestroy()
    }

    /**
     * Binds the model's list to a new adapter with a vertical LinearLayoutManager.
     */
    internal fun setUpRecyclerView(historyModel: TrackHistoryModel) {
        historyAdapter = TransactionHistoryAdapter(this, historyModel.transactionHistoryModelList)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = historyAdapter
    }

}
