/*
 * Implements the empty GOTV DAO: it only keeps the database it was built with.
 */
package com.quavirex.androidlite.db;

import android.arch.persistence.room.RoomDatabase;

public class GotvBeneficiariesDao_Impl implements GotvBeneficiariesDao {
  private final RoomDatabase __db;

  public GotvBeneficiariesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
