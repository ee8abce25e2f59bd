package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

/**
 * Data access object for singleton data. Provides methods for retrieving, saving and deleting an entity of type T
 *
 * @param <T> the entity type
 */
public interface SingletonDataDao<T> {

    /**
     * Retrieves the first entity in the table. Using SELECT * FROM {class}
     *
     * @return The first entity in the table
     */
    T get();

    /**
     * Saves the entity provided
     *
     * @param t the entity to be saved
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(T t);

    /**
     * Delete the entity provided
     *
     * @param t the entity to be deleted
     */
    @Delete
    void delete(T t);
}
