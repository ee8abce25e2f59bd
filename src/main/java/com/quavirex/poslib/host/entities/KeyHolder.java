/*
 * Holds the keys a host hands the terminal as one Room row, along with whether they came from the
 * test platform. The persisted keys come in through the constructors and setBDK. getTamsKeyHolder
 * repackages the master key with the track 2, session and BDK keys for the TAMS code.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.quavirex.poslib.TAMS.tams.TamsKeyHolder;

/**
 * The terminal's keys as the host gave them. The DAO reads the row with id 1. The key fields and
 * the *KeyString values below them are not persisted: the terminal screens fill them in.
 */
@Entity
public class KeyHolder {

    /**
     * Fixed at 1, so every instance maps to the same single row. Room uses setId to fill the field
     * back in.
     */
    @PrimaryKey
    private int id = 1;
    private String sessionKey;
    private String pinKey;
    private String masterKey;
    /**
     * Set only by the four-argument constructor and has no setter. With the three-argument
     * constructor it stays null, and getTamsKeyHolder then passes null in its first slot.
     */
    private String track2Key;
    /**
     * There is no constructor parameter for BDK; it stays null until setBDK is called.
     */
    private String BDK;
    /**
     * Persisted with the keys; the terminal management test expects true after configuring with
     * the platform setting test.
     */
    private boolean isTestPlatform;

    @Ignore
    private String panKey;
    @Ignore
    private String pacKey;
    @Ignore
    private String authKey;
    @Ignore
    private String masterKeyString;
    @Ignore
    private String pinKeyString;
    @Ignore
    private String panKeyString;
    @Ignore
    private String sessionKeyString;
    @Ignore
    private String pacKeyString;
    @Ignore
    private String authKeyString;

    /**
     * Leaves track2Key, BDK and isTestPlatform at null and false. BDK and the flag can be set
     * afterwards; track2Key cannot.
     */
    public KeyHolder(String masterKey, String sessionKey, String pinKey) {
        this.masterKey = masterKey;
        this.sessionKey = sessionKey;
        this.pinKey = pinKey;
    }

    public KeyHolder(String masterKey, String sessionKey, String pinKey, String track2Key) {
        this(masterKey, sessionKey, pinKey);
        this.track2Key = track2Key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getPinKey() {
        return pinKey;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public String getTrack2Key() {
        return track2Key;
    }

    public String getBDK() {
        return BDK;
    }

    public void setBDK(String BDK) {
        this.BDK = BDK;
    }

    public boolean isTestPlatform() {
        return isTestPlatform;
    }

    public void setTestPlatform(boolean testPlatform) {
        isTestPlatform = testPlatform;
    }

    /**
     * The TAMS keys: the master key and the keys getkeys.php sent, in its order (track 2, session,
     * BDK), as the RC4 stream that encrypted them runs across the three.
     */
    public TamsKeyHolder getTamsKeyHolder() {
        // Builds a new TamsKeyHolder and array on each call. Changing the array order would pair
        // each key with the wrong part of the stream.
        return new TamsKeyHolder(masterKey, new String[]{track2Key, sessionKey, BDK});
    }

    public String getPanKey() {
        return panKey;
    }

    public String getPacKey() {
        return pacKey;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getMasterKeyString() {
        return masterKeyString;
    }

    public void setMasterKeyString(String masterKeyString) {
        this.masterKeyString = masterKeyString;
    }

    public String getPinKeyString() {
        return pinKeyString;
    }

    public void setPinKeyString(String pinKeyString) {
        this.pinKeyString = pinKeyString;
    }

    public String getPanKeyString() {
        return panKeyString;
    }

    public void setPanKeyString(String panKeyString) {
        this.panKeyString = panKeyString;
    }

    public String getSessionKeyString() {
        return sessionKeyString;
    }

    public void setSessionKeyString(String sessionKeyString) {
        this.sessionKeyString = sessionKeyString;
    }

    public String getPacKeyString() {
        return pacKeyString;
    }

    public void setPacKeyString(String pacKeyString) {
        this.pacKeyString = pacKeyString;
    }

    public String getAuthKeyString() {
        return authKeyString;
    }

    public void setAuthKeyString(String authKeyString) {
        this.authKeyString = authKeyString;
    }
}
