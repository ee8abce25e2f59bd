package com.quavirex.poslib.commons;

import java.util.List;

/**
 * Represents the Tag Length Value for nibss
 */

public class TLV {
    /**
     * TLVParser reads tlvList only when isNested is true.
     */
    public boolean isNested;
    public String tag;
    public String length;
    public String value;
    public List<TLV> tlvList;
}
