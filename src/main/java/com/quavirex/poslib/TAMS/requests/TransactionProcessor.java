/*
 * Sends one TAMS EFT transaction and builds its TransactionResult, rolling the transaction back
 * when the exchange fails after the session key has been obtained. processTransaction first fills
 * the result from the Transaction and its track data, so a failed call still returns card, amount
 * and STAN details. It then decrypts the session key, posts the built transaction string and
 * overwrites the status, reason, RRN and auth ID from the reply. The transaction, session key and
 * result stay in fields between calls, so rollBack works only after processTransaction has run and
 * reuses and changes those same objects. TamsHost creates one processor per transaction and keeps
 * the latest one for rollBackTransaction.
 */
package com.quavirex.poslib.TAMS.requests;

import com.quavirex.poslib.TAMS.tams.TlvParser;
import com.quavirex.poslib.TAMS.tams.TerminalOperations;
import com.quavirex.poslib.TAMS.tams.Transaction;
import com.quavirex.poslib.commons.TerminalParameter;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.Utilities;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionProcessor {

    private ConnectionData connectionData;
    private KeyHolder keyHolder;
    /**
     * Assigned only after decryption succeeds. If it is still null in the catch block, decryption
     * itself failed and no rollback is sent.
     */
    private String sessionKey;
    private Transaction transaction;
    /**
     * Null until processTransaction runs, and rollBack returns null in that case.
     */
    private TransactionResult transactionResult;

    public TransactionProcessor(ConnectionData connectionData, KeyHolder keyHolder, Transaction transaction) {
        this.connectionData = connectionData;
        this.keyHolder = keyHolder;
        this.transaction = transaction;
    }

    public TransactionResult processTransaction() {
        transactionResult = new TransactionResult();
        transactionResult.cardHolderName = transaction.getCardHolderName();
        transactionResult.PAN = Utility.processPan(TlvParser.getPan(transaction.getTrackData()));
        transactionResult.cardExpiry = TlvParser.getExpiryDate(transaction.getTrackData());
        transactionResult.terminalID = connectionData.getTerminalID();
        transactionResult.additionalAmount = transaction.getCashBackAmount() + transaction.getTipAmount();
        transactionResult.amount = transaction.getAmount();
        transactionResult.merchantID = transaction.getMerchantID();
        transactionResult.longDateTime = transaction.getTime();
        transactionResult.STAN = transaction.getSequenceNumber();
        transactionResult.batchNumber = transaction.getBatchNumber();
        // Provisional RRN made by joining the batch number to the sequence string, so batch 3 and
        // sequence "15" give "315", padded to 12 with '0'. The host's refno replaces it when a
        // reply arrives.
        transactionResult.RRN = Utility.padLeft(transaction.getBatchNumber() + transaction.getSequenceNumber(), 12, '0');
        // The account type must be numeric text. A NumberFormatException from this line is raised
        // outside the try, so it reaches the caller.
        transactionResult.accountType = Utilities.parseIntAccountTypeToString(Integer.parseInt(transaction.getAccountType()));
        transactionResult.transactionStatus = "Pending";
        transactionResult.transactionType = transaction.getTransactionType();

        String trxData = transaction.buildTransactionString();

        try {
            // Set before the network call so that a failure without a rollback still reports a
            // timeout.
            transactionResult.transactionStatus = "Timed Out";

            // Index 1 of the decrypted keys is the clear session key, the same index
            // DeviceConfigurator uses.
            sessionKey = TerminalOperations.decryptSessionKeys(connectionData.getTerminalID(), keyHolder.getTamsKeyHolder())[1];
            TerminalParameter terminalParameter = TerminalOperations.performEFTTransaction(connectionData, trxData, sessionKey);

            transactionResult.transactionStatus = terminalParameter.getParameter("status");
            transactionResult.transactionStatusReason = terminalParameter.getParameter("message");
            // A null status from the reply would throw here and fall into the generic catch, which
            // then rolls back.
            setResponseCode(transactionResult.transactionStatus);
            transactionResult.RRN = Utility.padLeft(terminalParameter.getParameter("refno"), 12, '0');
            transactionResult.authID = terminalParameter.getParameter("authid");


            if (transactionResult.isApproved()) {
                if (transaction.getTransactionType() == Host.TransactionType.BALANCE_INQUIRY) {
                    // For an approved balance inquiry, the status reason becomes a JSON object of
                    // balance, available amount, processed PAN and account type. The currency and
                    // amount fields are left empty.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("account balance", terminalParameter.getParameter("balance"));
                        jsonObject.put("available balance", terminalParameter.getParameter("available"));
                        jsonObject.put("account", Utility.processPan(TlvParser.getPan(transaction.getTrackData())));
                        jsonObject.put("account type", Utilities.parseIntAccountTypeToString(Integer.parseInt(transaction.getAccountType())));
                        jsonObject.put("currency code", "");
                        jsonObject.put("amount sign", "");
                        jsonObject.put("amount type", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    transactionResult.transactionStatusReason = jsonObject.toString();
                } else if (transaction.getTransactionType() == Host.TransactionType.REVERSAL || transaction.getTransactionType() == Host.TransactionType.REFUND) {
                    // For an approved reversal or refund, the status is cleared and the reason
                    // names the original sequence number.
                    transactionResult.transactionStatus = "";
                    transactionResult.transactionStatusReason = "Transaction with sequence number " + transaction.getOriginalSequenceNumber() + " has been reversed ";
                }
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            transactionResult.transactionStatus = "Failed";
            transactionResult.transactionStatusReason = uee.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            // A rollback is sent only if the session key is known. Otherwise the status stays
            // "Timed Out" and the response code is whatever setResponseCode last set, if anything.
            if (sessionKey != null) {

                transactionResult.responseCode = "06";
                doRollBack();
            }
        }

        return transactionResult;
    }

    /**
     * Sends a ROLLBACK with the stored session key and writes the host's answer into
     * transactionResult. The response code is forced to "06" at the end, whatever the outcome.
     */
    private void doRollBack() {
        // Roll the transaction back under the next sequence number; a retried rollback is sent again as it was
        if (transaction.getTransactionType() != Host.TransactionType.ROLLBACK) {
            // Called before the sequence number is bumped, so for sequence "15" the rollback goes
            // out as "16".
            transaction.setOriginalSequenceNumber();
            transaction.setSequenceNumber(String.valueOf(Integer.parseInt(transaction.getSequenceNumber()) + 1));
            // The original type is kept as the reversal type because the next line overwrites the
            // transaction type.
            transaction.setReversalTransactionType(transaction.getTransactionType());
            transaction.setTransactionType(Host.TransactionType.ROLLBACK);
        }

        String trxData = transaction.buildTransactionString();
        try {
            TerminalParameter terminalParameter = TerminalOperations.performEFTTransaction(connectionData, trxData, sessionKey);
            transactionResult.transactionStatus = terminalParameter.getParameter("status");
            // The result counts as rolled back only when the trimmed status equals "approved",
            // ignoring case.
            transactionResult.setRolledBack(transactionResult.transactionStatus.trim().equalsIgnoreCase("approved"));
            transactionResult.transactionStatusReason = terminalParameter.getParameter("message");
        } catch (Exception e) {
            // If the rollback call itself fails, the result is marked Declined as a timeout, and
            // the rolledBack flag keeps its earlier value.
            transactionResult.transactionStatus = "Declined";
            transactionResult.transactionStatusReason = "Transaction timed out";
        }
        transactionResult.responseCode = "06";
    }

    private void setResponseCode(String transactionStatus) {
        // "00" is set only for "approved", ignoring case and surrounding spaces, so any other
        // status, such as "declined", gives "06".
        if (transactionStatus.trim().equalsIgnoreCase("approved")) {
            transactionResult.responseCode = "00";
        } else {
            transactionResult.responseCode = "06";
        }
    }

    /**
     * Returns the same result object that processTransaction returned, now changed by the
     * rollback.
     */
    public TransactionResult rollBack() {
        if (transactionResult != null) {
            doRollBack();
            return transactionResult;
        }
        return null;
    }
}
