/*
 * Room data access interface whose get() returns the one ConnectionData row stored with id 1, or
 * null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.ConnectionData;

@Dao
public interface ConnectionDataDao extends SingletonDataDao<ConnectionData> {

    @Query("SELECT * FROM ConnectionData WHERE id = 1")
    ConnectionData get();

}
