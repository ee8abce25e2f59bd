package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Terminal parameters as a key to value map, stored as one JSON column. The DAO reads the row with
 * id 1.
 */
@Entity
public class ConfigData {

    @PrimaryKey
    private int id = 1;

    private Map<String, Object> data = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void storeConfigData(String key, String value) {
        data.put(key, value);
    }

    public Object getConfigData(String key) {
        return data.get(key);
    }
}
