package com.quavirex.androidlite

import android.app.Application
import android.arch.persistence.room.Room
import com.quavirex.androidlite.db.BeneficiariesDatabase
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.experimental.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: holds the terminal's database and the beneficiaries database. The screens query
 * them on the main thread.
 */
open class App : Application() {

    lateinit var db: PosLibDatabase

    lateinit var beneficiariesDatabase: BeneficiariesDatabase

    override fun onCreate() {
        super.onCreate()
        instance = this
        db = Room.databaseBuilder(this, PosLibDatabase::class.java, "poslib.db")
                .allowMainThreadQueries().build()
        beneficiariesDatabase = Room.databaseBuilder(this, BeneficiariesDatabase::class.java, "beneficiaries.db")
                .allowMainThreadQueries().build()
    }

    companion object {
        lateinit var instance: App

        private var apiBaseUrl = BuildConfig.API_BASE_URL

        /** Points the VAS web API client at another base URL. */
        fun changeApiBaseUrl(url: String) {
            apiBaseUrl = url
        }

        /** A client of the VAS web API at the current base URL. */
        fun retrofit(): Retrofit = Retrofit.Builder().baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory()).build()
    }
}
