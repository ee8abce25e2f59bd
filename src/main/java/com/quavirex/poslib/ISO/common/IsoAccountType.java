package com.quavirex.poslib.ISO.common;

/**
 * Two-digit account type codes of the processing code (field 3).
 */
public class IsoAccountType {
    public static final String DEFAULT_UNSPECIFIED = "00";
}
