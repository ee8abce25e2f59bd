/*
 * Builds and sends a reversal of an earlier transaction as an ISO 8583 message of type 0420,
 * reusing the inherited card, terminal and connection fields. The constructor replaces the amount,
 * retrieval reference number and processing code with reversal values. It also builds the
 * 42-character original data elements from the original STAN, transmission date/time, acquirer
 * code and forwarding institution code. processOnlineTransaction packs the fields, appends a
 * session-key hash, sends the bytes and parses the reply, giving "Ok" for code "00" and "Declined"
 * otherwise. The result is tagged as a reversal.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

public class PosvasReversalTransaction extends PosvasDefaultTransaction {

    private IsoReversalTransactionData reversalTransactionData;
    private String messageReasonCode;
    private String originalSequenceNumber;
    private String originalDataElements;


    public PosvasReversalTransaction(Context context, ConnectionData connectionData,
                                    IsoReversalTransactionData transactionData) {
        super(context, connectionData, transactionData);
        // Replaces the inherited amount with a value built from the input amount and the
        // additional amount, and field 4 carries that value.
        amount = ""+(transactionData.getInputData().getAmount()+transactionData.getInputData().getAdditionalAmount());
        reversalTransactionData = transactionData;
        // Processing code is "00", then the inherited account type, then "00".
        processingCode = "00"+fromAccountType+"00";

        originalSequenceNumber = reversalTransactionData.getOriginalSequenceNumber();
        // Field 37 of the reversal carries the reversal reference number instead of the one the
        // superclass set.
        retrievalRefNumber = reversalTransactionData.getReversalReferenceNumber();
        // This reason code is sent in field 56.
        messageReasonCode = reversalTransactionData.getReversalReasonCode();
        // Same acquirer code rule as the refund: the first six track 2 characters, upper-cased and
        // left-padded with zeros to 11; fewer than six characters throws.
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0,6).toUpperCase();
        acqCode = Utility.padLeft(acqCode,11,'0');

        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(),11,'0');

        // Original MTI, STAN, transmission date/time, acquirer and forwarding institution codes
        originalDataElements = "0200" + originalSequenceNumber + reversalTransactionData.getIsoTransmissionDateTime()
                + acqCode + originalForwardingInstCode;
    }

    /**
     * Sends one reversal attempt; exceptions go to handleException, and the current
     * transactionResult is returned either way. Unlike the refund, this message does not set
     * fields 12, 13, 26 and 28.
     */
    @Override
    public TransactionResult processOnlineTransaction() {
        try {

            IsoMessage isoMsge = new IsoMessage();

            isoMsge.setType(0x420);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount,12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(""+sequenceNumber,6,'0'), 6));
            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));
            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));
            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));
            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            // The PIN block goes into field 52 only when it is non-empty.
            if (!pinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            isoMsge.setField(56,new IsoValue<>(IsoType.LLLVAR,messageReasonCode));
            // The field is 4 + 6 + 10 + 11 + 11 = 42 characters when the STAN has six digits and
            // the date/time has ten.
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // A fixed 42-character value of 24 zeros followed by two 9-character groups, used here
            // in place of a computed replacement amount.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, "000000000000000000000000D00000000D00000000", 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR,posDataCode));
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));


            // The hash is computed over the trimmed packed text and appended after it.
            String isoMessage = new String(isoMsge.writeData()).trim();
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());
            isoMessage = isoMessage + hash;

            // This is called before the exchange, so it runs even if sending later throws.
            buildTransactionResultData(isoMsge);

            String response = IsoTransactionExecutor.
                    execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);

            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(isoMsg);

            // Any code other than "00" gives "Declined"; only success gets a status reason, which
            // names reply field 37.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatus = "Ok";
                transactionResult.transactionStatusReason = "transaction with ref number " + isoMsg.getString(37) + " has been reversed ";
            }
            else{
                transactionResult.transactionStatus = "Declined";
            }
        } catch (Exception e) {
            handleException(e, false);
        }
        return transactionResult;
    }

    /**
     * Lets the superclass fill the result from the request first and then overwrites the type, so
     * REVERSAL is the final value.
     */
    @Override
    protected void buildTransactionResultData(IsoMessage isoMessage) {
        super.buildTransactionResultData(isoMessage);
        transactionResult.transactionType = Host.TransactionType.REVERSAL;
    }
}
