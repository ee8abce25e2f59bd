/*
 * Holds one terminal's settings as a Room entity keyed by tid, implementing Serializable with only
 * String fields. All eight values are set once by the constructor and exposed through getters
 * only. The DAO binds these getters to columns and rebuilds instances through the constructor.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

@Entity
public class VasTerminalData implements Serializable {

    /**
     * Saving a second object with the same tid replaces the stored row.
     */
    @PrimaryKey()
    @NonNull
    private String tid;
    private String mid;
    private String merchantName;
    private String sessionKey;
    private String pinKey;
    private String currencyCode;
    private String countryCode;
    private String mcc;

    /**
     * Arguments are stored as given with no checks.
     */
    public VasTerminalData(String tid, String mid, String merchantName, String sessionKey, String pinKey, String currencyCode, String countryCode, String mcc) {
        this.tid = tid;
        this.mid = mid;
        this.merchantName = merchantName;
        this.sessionKey = sessionKey;
        this.pinKey = pinKey;
        this.currencyCode = currencyCode;
        this.countryCode = countryCode;
        this.mcc = mcc;
    }

    public String getTid() {
        return tid;
    }

    public String getMid() {
        return mid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getPinKey() {
        return pinKey;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMcc() {
        return mcc;
    }
}
