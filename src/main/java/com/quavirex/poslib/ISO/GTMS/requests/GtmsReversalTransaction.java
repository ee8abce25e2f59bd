/*
 * Builds and sends a 0420 reversal for an earlier 0200 request, reusing the card and terminal
 * fields of GtmsDefaultTransaction. It adds a reason code in field 56, the original data elements
 * in field 90 and all-zero replacement amounts in field 95. The constructor replaces the inherited
 * amount, fixes the processing code and reason code, and assembles field 90 from the
 * IsoReversalTransactionData. processOnlineTransaction packs, hashes with the session key and
 * sends, then sets "Ok" or "Declined" from the host's response code. buildTransactionResultData is
 * overridden so the result is typed as a reversal.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalProcessData;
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

public class GtmsReversalTransaction extends GtmsDefaultTransaction {

    private IsoReversalTransactionData reversalTransactionData;
    private String originalDataElements, replacementAmount, originalSequenceNumber, messageReasonCode;

    public GtmsReversalTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData) {
        super(context, connectionData, transactionData);
        // Replaces the amount set by the superclass with one built from the input amount and the
        // additional amount; field 4 and replacementAmount both take this value.
        this.amount = transactionData.getInputData().getAmount() + transactionData.getInputData().getAdditionalAmount() + "";
        this.reversalTransactionData = transactionData;
        // Uses the same layout as the purchase processing code: "00", then the account type, then
        // "00".
        this.processingCode = "00" + fromAccountType + "00";
        this.originalSequenceNumber = reversalTransactionData.getOriginalSequenceNumber();
        // The reason code is always the timeout-awaiting-response value; no other reason is chosen
        // in this class.
        this.messageReasonCode = IsoReversalProcessData.ReversalReasonCode.TIMEOUT_AWAITING_RESPONSE.toString();
        // Same derivation as the refund: the first six track 2 characters, upper-cased and
        // zero-padded to 11. A track 2 shorter than six characters throws from the constructor.
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase();
        acqCode = Utility.padLeft(acqCode, 11, '0');
        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(), 11, '0');
        // "0200" names the message type of the request being reversed. With a six-character
        // sequence number and a ten-character transmission time, the string is 42 characters long,
        // the length field 90 is declared with.
        originalDataElements = "0200" + originalSequenceNumber + reversalTransactionData.getIsoTransmissionDateTime() + acqCode + originalForwardingInstCode;
        replacementAmount = Utility.padLeft(amount, 12, '0');
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();

            // The hex literal is written as MTI "0420".
            isoMsge.setType(0x420);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(sequenceNumber + "", 6, '0'), 6));
            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));
            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));
            isoMsge.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));
            isoMsge.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));
            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));
            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));

            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());

            if (!pinBlock.isEmpty()) {
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));
            }

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            // Field 56 is LLLVAR, so the reason code text is sent with a three-digit length
            // prefix.
            isoMsge.setField(56, new IsoValue<>(IsoType.LLLVAR, messageReasonCode));
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // Zeros for both replacement amounts (12 + 12 characters) plus two "D00000000" parts
            // (9 + 9), 42 characters in all.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, "000000000000" + "000000000000" + "D00000000" + "D00000000", 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // trim() removes the blank field 128's space padding, so the appended hash ends the
            // message.
            String isoMessage = new String(isoMsge.writeData()).trim();

            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());

            isoMessage = isoMessage + hash;

            buildTransactionResultData(isoMsge);
            String response = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);
            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);
            processHostResponse(isoMsg);
            // Reads the response code that processHostResponse stored; a null value throws and
            // reaches handleException.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatus = "Ok";
                // The reference number comes from field 37 of the host's reply.
                transactionResult.transactionStatusReason = "transaction with ref number " + isoMsg.getString(37) + " has been reversed ";
            } else {
                transactionResult.transactionStatus = "Declined";
            }
        } catch (Exception e) {
            handleException(e, false);
        }
        return transactionResult;
    }

    @Override
    protected void buildTransactionResultData(IsoMessage isoMessage) {
        // The superclass fills the result first, and the type is set afterwards, so REVERSAL
        // replaces whatever type the superclass wrote.
        super.buildTransactionResultData(isoMessage);
        transactionResult.transactionType = Host.TransactionType.REVERSAL;
    }

}
