/*
 * Room data access interface whose get() reads the single KeyHolder row stored under id 1.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.KeyHolder;

@Dao
public interface KeyHolderDao extends SingletonDataDao<KeyHolder> {

    @Query("SELECT * FROM KeyHolder WHERE id = 1")
    KeyHolder get();

}
