package com.quavirex.poslib.ISO.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time fields of one message, all taken from the moment this object is made.
 */
public class IsoTimeManager {

    private final Date now = new Date();

    /** MMddHHmmss (field 7) */
    public String getLongDate() {
        return format("MMddHHmmss");
    }

    /** HHmmss (field 12) */
    public String getTime() {
        return format("HHmmss");
    }

    /** MMdd (field 13) */
    public String getShortDate() {
        return format("MMdd");
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(now);
    }
}
