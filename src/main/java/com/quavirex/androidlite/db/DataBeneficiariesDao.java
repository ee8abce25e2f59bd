/*
 * Room queries for saved data beneficiaries, matched by the phone_number column.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.quavirex.androidlite.vas.airtime_and_data.DataBeneficiariesModel;

import java.util.List;

@Dao
public interface DataBeneficiariesDao {

    /**
     * On a primary key clash the stored row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DataBeneficiariesModel dataModel);

    @Delete
    void delete(DataBeneficiariesModel dataModel);

    /**
     * Returns null when no row has that phone number.
     */
    @Query("Select * from DataBeneficiariesModel where phone_number = :phone_number")
    DataBeneficiariesModel getDataBeneficiaryByPhoneNumber(String phone_number);

    @Query("Select * from DataBeneficiariesModel")
    List<DataBeneficiariesModel> getAllBeneficiaries();
}
