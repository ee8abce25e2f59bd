package com.quavirex.androidlite.history_summary.model

/**
 * A page of the terminal's transaction history from the VAS API.
 */
data class TrackHistoryModel(val isError: Boolean,
                             val message: String,
                             val transactionHistoryModelList: List<TransactionHistoryModel>?)

data class TransactionHistoryModel(val date: String, val product: String, val amount: Long,
                                   val reference: String, val status: String)

/**
 * The wallet's history from the VAS API.
 */
data class WalletHistoryModel(val error: Boolean, val message: String?, val balance: Long,
                              val transactions: List<TransactionHistoryModel>?)
