package com.quavirex.androidlite.vas

import android.app.Activity

/**
 * An item of the VAS catalogue: its name, its category, and the screen that pays it.
 */
data class VasItems(val title: String, val category: String, val screen: Class<out Activity>)
