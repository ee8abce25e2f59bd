package com.quavirex.poslib.ISO.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one ISO 8583 request by number; field 0 is the MTI.
 */
public class IsoParameter {

    private final Map<Integer, String> parameters = new LinkedHashMap<>();

    public void addParameter(int field, String value) {
        parameters.put(field, value);
    }

    public Map<Integer, String> getAll() {
        return parameters;
    }
}
