/*
 * Defines the keys under which TAMS terminal settings are stored in ConfigData, such as receipt
 * header and footer, merchant and currency details, and the batch number.
 */
package com.quavirex.poslib.TAMS;

import com.quavirex.poslib.host.entities.ConfigData;

public class TamsConfigData extends ConfigData {
    public static final String HEADER = "header";
    public static final String FOOTER = "footer";
    public static final String MERCHANT_ID = "merchantid";
    public static final String COUNTRY_CODE = "countrycode";
    public static final String CURRENCY = "currency";
    public static final String CURRENCY_CODE = "currcode";
    /**
     * DeviceConfigurator stores the batch number from the end-of-day reply under this key.
     */
    public static final String BATCH_NUMBER = "batchno";
    public static final String END_OF_DAY = "endofday";
}
