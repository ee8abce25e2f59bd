/*
 * Room database of the airtime, data and DSTV beneficiary tables at schema version 1, with one DAO
 * getter per beneficiary type. Changing an entity needs a higher version and a migration before
 * Room opens it.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.quavirex.androidlite.vas.airtime_and_data.DataBeneficiariesModel;
import com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel;

/**
 * Saved beneficiaries of the bill payments. GOTV smart cards share the DSTV table.
 */
@Database(entities = {AirtimeModel.class, DataBeneficiariesModel.class, DstvBeneficiariesModel.class}, version = 1)
public abstract class BeneficiariesDatabase extends RoomDatabase {

    public abstract AirtimeBeneficiariesDao getAirtimeBeneficiariesDao();

    public abstract DataBeneficiariesDao getDataBeneficiariesDao();

    public abstract DstvBeneficiariesDao getDstvBeneficiariesDao();

    public abstract GotvBeneficiariesDao getGotvBeneficiariesDao();
}
