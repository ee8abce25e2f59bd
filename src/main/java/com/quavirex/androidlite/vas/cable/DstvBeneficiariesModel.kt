/*
 * Room row holding a saved smart card number as its key, with a name.
 */
package com.quavirex.androidlite.vas.cable

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DstvBeneficiariesModel(@PrimaryKey val dstvNumber: String, val name: String)
