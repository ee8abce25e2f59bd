/*
 * Extends ConfigData with constant five-digit strings. Each one is a prefix that pairs a field tag
 * with a field length, as the class comment states, and all eight values are distinct.
 */
package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.host.entities.ConfigData;

/**
 * Configuration data with the tag and length prefixes of its fields
 */

public class IsoConfigData extends ConfigData {
    public static final String TAG_LEN_CTMS_DATE_TIME = "02014";
    public static final String TAG_LEN_CARD_ACCEPTOR_ID_CODE = "03015";
    public static final String TAG_LEN_COUNTRY_CODE = "06003";
    public static final String TAG_LEN_CURRENCY_CODE = "05003";
    public static final String TAG_LEN_TIMEOUT = "04002";
    public static final String TAG_LEN_CALL_HOME_TIME = "07001";
    public static final String TAG_LEN_MERCHANT_CATEGORY_CODE = "08004";
    public static final String TAG_LEN_MERCHANT_NAME_LOCATION = "52040";
}
