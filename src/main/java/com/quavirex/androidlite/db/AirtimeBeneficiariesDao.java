/*
 * Room queries for saved airtime beneficiaries, keyed by phone number.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface AirtimeBeneficiariesDao {

    /**
     * Saving a number already stored replaces its row, so the provider is updated, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AirtimeModel airtimeModel);

    @Delete
    void delete(AirtimeModel airtimeModel);

    /**
     * Returns null when no row has that number.
     */
    @Query("Select * from AirtimeModel where phone_number = :phone_number")
    AirtimeModel getAirtimeBeneficiaryByPhoneNumber(String phone_number);

    @Query("Select * from AirtimeModel")
    List<AirtimeModel> getAllBeneficiaries();
}
