/*
 * A Room entity of saved data-bundle beneficiaries, with at most one row per phone number, each
 * holding its provider.
 */
package com.quavirex.androidlite.vas.airtime_and_data

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class DataBeneficiariesModel(@PrimaryKey val phone_number: String, val data_provider: String)
