/*
 * Holds a mutable host address, port and terminal ID, each with a preset default.
 */
package com.quavirex.poslib.TAMS.tams;

public class TerminalOperationData {
    public String hostIpAddress = "127.0.0.1";
    public int hostIpPort = 80;
    public String terminalID = "";
}
