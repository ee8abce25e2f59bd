package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Where the host is and which terminal talks to it. The DAO reads the row with id 1.
 */
@Entity
public class ConnectionData {

    @PrimaryKey
    private int id = 1;
    private String ipAddress;
    private String terminalID;
    private int ipPort;
    private int sequenceNumber;
    private boolean isSSL;

    public ConnectionData(String terminalID, String ipAddress, int ipPort, boolean isSSL, int sequenceNumber) {
        this.terminalID = terminalID;
        this.ipAddress = ipAddress;
        this.ipPort = ipPort;
        this.isSSL = isSSL;
        this.sequenceNumber = sequenceNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public int getIpPort() {
        return ipPort;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public boolean isSSL() {
        return isSSL;
    }

    /**
     * Returns the current sequence number and moves on to the next.
     */
    public synchronized int getAndIncrementSequenceNumber() {
        return sequenceNumber++;
    }
}
