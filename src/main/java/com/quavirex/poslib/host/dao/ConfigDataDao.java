/*
 * Room data access interface whose get() reads the single ConfigData row stored under id 1.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.ConfigData;

@Dao
public interface ConfigDataDao extends SingletonDataDao<ConfigData> {

    @Query("SELECT * FROM ConfigData WHERE id = 1")
    ConfigData get();

}
