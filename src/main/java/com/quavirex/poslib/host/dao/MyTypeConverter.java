/*
 * Room type converters. A map is stored as Gson JSON text and an enum by its constant name, and in
 * both directions null stays null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavirex.poslib.host.Host;

import java.util.Map;

/**
 * Column conversions: the ConfigData map as JSON text, and a transaction type as its name.
 */
public class MyTypeConverter {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String hashMapToJsonString(Map<String, Object> map) {
        return map == null ? null : GSON.toJson(map);
    }

    @TypeConverter
    public static Map<String, Object> hashMapFromJsonString(String json) {
        // Gson reads JSON numbers in an Object-valued map back as Double, so a stored 5 returns as
        // 5.0.
        return json == null ? null : GSON.<Map<String, Object>>fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    @TypeConverter
    public static String transactionTypeToString(Host.TransactionType type) {
        return type == null ? null : type.name();
    }

    @TypeConverter
    public static Host.TransactionType transactionTypeFromString(String name) {
        // valueOf throws IllegalArgumentException for a stored name that matches no constant.
        // Renaming a constant therefore breaks reading rows already saved.
        return name == null ? null : Host.TransactionType.valueOf(name);
    }
}
