/*
 * Holds a name, product code and amount as strings, each marked @Expose for Gson.
 */
package com.quavirex.androidlite.vas.cable

import com.google.gson.annotations.Expose

data class Data(
    @Expose
    val name: String,
    @Expose
    val product_code: String,
    @Expose
    val amount: String
)
