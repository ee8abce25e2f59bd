/*
 * One airtime beneficiary per phone number, the primary key.
 */
package com.quavirex.androidlite.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class AirtimeModel(@PrimaryKey val phone_number: String, val airtime_provider: String)
