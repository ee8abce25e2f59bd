/*
 * Room queries for saved DSTV beneficiaries, looked up by their dstvNumber column.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel;

import java.util.List;

@Dao
public interface DstvBeneficiariesDao {

    /**
     * On a primary key clash the stored row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DstvBeneficiariesModel dataModel);

    @Delete
    void delete(DstvBeneficiariesModel dataModel);

    /**
     * The iuc argument is matched against dstvNumber, and null comes back when none matches.
     */
    @Query("Select * from DstvBeneficiariesModel where dstvNumber = :iuc")
    DstvBeneficiariesModel getDstvBeneficiariesByNumber(String iuc);

    @Query("Select * from DstvBeneficiariesModel")
    List<DstvBeneficiariesModel> getAllBeneficiaries();
}
