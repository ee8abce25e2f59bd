/*
 * Holds the outcome of one host transaction as a Room entity keyed by RRN, with most text fields
 * starting as empty strings rather than null. The two issuer-script fields and the issuer
 * authentication field are marked @Ignore, so they live only in memory. toString builds a
 * multi-line report and isApproved judges the response code.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.quavirex.poslib.host.Host;

@Entity
public class TransactionResult {

    /**
     * RRN starts as "", so two results that never get an RRN share the same key value.
     */
    @PrimaryKey
    @NonNull
    public String RRN = "";

    public String authID = "";

    public String STAN = "";

    public String PAN = "";

    /**
     * Because Room ignores these fields, their values are lost when a result is stored and read
     * back.
     */
    @Ignore
    public String issuerScript71 = null;

    @Ignore
    public String issuerScript72 = null;

    @Ignore
    public String issuerAuthData91 = null;

    public String transactionStatus = "";

    public String responseCode = "";

    public String transactionStatusReason = "";

    public String accountType = "";

    public String batchNumber = "";

    public String merchantID = "";

    public String isoTransmissionDateTime = "";

    public String terminalID = "";

    public String originalForwardingInstitutionCode = "";

    /**
     * These are plain longs with no unit or range checks, and each starts at 0.
     */
    public long amount;
    public long additionalAmount;
    public long longDateTime;

    public String cardHolderName = "";

    public String cardExpiry = "";

    public Host.TransactionType transactionType;

    private boolean isRolledBack = false;

    @Override
    public String toString() {
        // The report leaves out the issuer fields, longDateTime and the rolled-back flag.
        return "TERMINAL ID: " + terminalID + "\n" +
                "AUTH ID: " + authID + "\n" +
                "STAN: " + STAN + "\n" +
                "RRN: " + RRN + "\n" +
                "CARDHOLDER: " + cardHolderName + "\n" +
                "PAN: " + PAN + "\n" +
                "EXPIRY DATE: " + cardExpiry + "\n" +
                "AMOUNT: " + amount + "\n" +
                "ADDITIONAL AMOUNT: " + additionalAmount + "\n" +
                "TRANSACTION TYPE: " + transactionType + "\n" +
                "RESPONSE CODE: " + responseCode + "\n" +
                "TRANSACTION STATUS: " + transactionStatus + "\n" +
                "TRANSACTION STATUS REASON: " + transactionStatusReason + "\n" +
                "ACCOUNT TYPE: " + accountType + "\n" +
                "BATCH NUMBER: " + batchNumber + "\n" +
                "MERCHANT ID: " + merchantID + "\n" +
                "Original Forwarding Institution Code: " + originalForwardingInstitutionCode + "\n" +
                "ISO TRANSMISSION DATE & TIME: " + isoTransmissionDateTime + "\n";
    }

    /**
     * Approval means the trimmed response code equals "00". For example, " 00 " passes while "0"
     * and "000" do not. responseCode must be non-null for trim to run.
     */
    public boolean isApproved() {
        return responseCode.trim().equals("00");
    }

    public boolean isRolledBack() {
        return isRolledBack;
    }

    public void setRolledBack(boolean rolledBack) {
        isRolledBack = rolledBack;
    }
}
