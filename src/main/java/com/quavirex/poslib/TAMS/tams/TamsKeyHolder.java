package com.quavirex.poslib.TAMS.tams;

public class TamsKeyHolder {
    private String masterKey;
    private String[] sessionKeys;

    public TamsKeyHolder(String _masterKey, String[] _sessionKeys){
        this.masterKey = _masterKey;
        this.sessionKeys = _sessionKeys;
    }

    public String getMasterKey(){
        return this.masterKey;
    }

    public String[] getSessionKeys(){
        return this.sessionKeys;
    }
}
