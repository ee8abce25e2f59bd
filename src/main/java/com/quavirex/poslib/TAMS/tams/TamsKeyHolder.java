/*
 * Holds a master key string and an array of session key strings, set once in the constructor and
 * returned by the getters without copying.
 */
package com.quavirex.poslib.TAMS.tams;

public class TamsKeyHolder {
    private String masterKey;
    private String[] sessionKeys;

    public TamsKeyHolder(String masterKey, String[] sessionKeys){
        this.masterKey = masterKey;
        this.sessionKeys = sessionKeys;
    }

    public String getMasterKey(){
        return this.masterKey;
    }

    public String[] getSessionKeys(){
        return this.sessionKeys;
    }
}
