/*
 * Request body for a GOTV card lookup: unit defaults to "gotv", iuc is required.
 */
package com.quavirex.androidlite.vas.cable

import com.google.gson.annotations.Expose

data class GotvLookupModel(
    @Expose
    val unit: String = "gotv",
    @Expose
    val iuc: String
)
