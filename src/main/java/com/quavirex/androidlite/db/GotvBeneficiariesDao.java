package com.quavirex.androidlite.db;

import android.arch.persistence.room.Dao;

/**
 * GOTV beneficiaries have no table of their own: the GOTV screen keeps its smart cards through
 * {@link DstvBeneficiariesDao}.
 */
@Dao
public interface GotvBeneficiariesDao {
}
