/*
 * Holds string parameters by name in a map. Adding a name a second time replaces its value, and an
 * unknown name reads as null.
 */
package com.quavirex.poslib.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters a host returned, by name.
 */
public class TerminalParameter {

    private final Map<String, String> parameters = new HashMap<>();

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
