package com.quavirex.androidlite

import android.app.Application
import android.arch.persistence.room.Room
import com.quavirex.androidlite.db.BeneficiariesDatabase
import com.quavirex.poslib.host.dao.PosLibDatabase

/**
 * The application: holds the terminal's database and the beneficiaries database. The screens query
 * them on the main thread.
 */
open class App : Application() {

    lateinit var db: PosLibDatabase

    lateinit var beneficiariesDatabase: BeneficiariesDatabase

    override fun onCreate() {
        super.onCreate()
        db = Room.databaseBuilder(this, PosLibDatabase::class.java, "poslib.db")
                .allowMainThreadQueries().build()
        beneficiariesDatabase = Room.databaseBuilder(this, BeneficiariesDatabase::class.java, "beneficiaries.db")
                .allowMainThreadQueries().build()
    }
}
