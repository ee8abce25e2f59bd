package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.VasTerminalData;

/**
 * With no LIMIT, get returns the first row read, or null when the table is empty.
 */
@Dao
public interface VasTerminalDataDao extends SingletonDataDao<VasTerminalData> {

    /**
     * Retrieves the first entity in the table. Using SELECT * FROM VasTerminalData
     *
     * @return The first entity in the table
     */
    @Query("SELECT * FROM VasTerminalData")
    VasTerminalData get();

}
