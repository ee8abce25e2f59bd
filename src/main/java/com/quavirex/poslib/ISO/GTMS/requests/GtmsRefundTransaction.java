/*
 * Builds and sends a 0200 refund request with a processing code beginning "20". Besides the usual
 * card and terminal fields, it carries the original transaction's data elements in field 90 and
 * replacement amounts in field 95. The constructor derives both from the
 * IsoReversalTransactionData: the original amount, sequence number, transmission time and
 * forwarding institution code, plus the first six track 2 characters. processOnlineTransaction
 * packs the message, appends the session-key hash and sends it. After processHostResponse, it sets
 * "Ok" with a refunded-amount reason when the response code is "00", and "Declined" otherwise.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.Utilities;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

public class GtmsRefundTransaction extends GtmsDefaultTransaction {

    /**
     * Kept so the constructor can read the original transaction's values; the same object also
     * reaches the superclass as its transaction data.
     */
    private IsoReversalTransactionData reversalTransactionData;
    private String originalAmount;
    private String originalDataElements, replacementAmount;
    private String originalSequenceNumber;

    public GtmsRefundTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData) {
        super(context, connectionData, transactionData);
        reversalTransactionData = transactionData;
        originalAmount = reversalTransactionData.getOriginalAmount();
        processingCode = "20" + fromAccountType + "00";
        originalSequenceNumber = reversalTransactionData.getOriginalSequenceNumber();

        // Both amounts are parsed as int. A non-numeric value or one outside the int range throws
        // NumberFormatException from the constructor, outside the try in processOnlineTransaction.
        int origAmnt = Integer.parseInt(originalAmount);
        int correctedAmnt = Integer.parseInt(amount);
        // The replacement amount is what remains of the original after this refund: an original of
        // "5000" and a refund of "2000" give 3000, padded to "000000003000".
        int finalAmnt = origAmnt - correctedAmnt;
        replacementAmount = Utility.padLeft("" + finalAmnt, 12, '0');

        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(), 11, '0');
        // Takes the first six characters of track 2, upper-cased and zero-padded to 11, so
        // "123456" becomes "00000123456". A track 2 shorter than six characters throws here.
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase();
        acqCode = Utility.padLeft(acqCode, 11, '0');
        // With a six-character sequence number and a ten-character transmission time, the parts
        // add up to 4 + 6 + 10 + 11 + 11 = 42 characters, the length field 90 is declared with.
        originalDataElements = "0200" + originalSequenceNumber + reversalTransactionData.getIsoTransmissionDateTime() + acqCode + originalForwardingInstCode;
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();

            isoMsge.setType(0x200);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // Field 4 carries the refund amount itself, while field 95 carries the amount that
            // remains.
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
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // Repeats the remaining amount twice (12 + 12 characters) and adds two "D00000000"
            // parts (9 + 9), 42 characters in all.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, replacementAmount + replacementAmount + "D00000000" + "D00000000", 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // trim() strips the space padding of the blank field 128, so the hash follows the
            // other fields directly.
            String isoMessage = new String(isoMsge.writeData()).trim();

            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());

            isoMessage = isoMessage + hash;

            buildTransactionResultData(isoMsge);
            String response = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);
            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);
            processHostResponse(isoMsg);
            // The status is decided from the response code that processHostResponse stored; a null
            // code throws here and ends in handleException.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatus = "Ok";

                // The reason text uses the reference number (field 37) and the amount (field 4)
                // from the host's reply, not from the request. Field 4 is parsed as a long for
                // Utilities.parseLongIntoNairaKoboString, and a non-numeric value ends in
                // handleException.
                transactionResult.transactionStatusReason = "transaction with ref number " + isoMsg.getString(37) + " has been refunded "
                        + Utilities.parseLongIntoNairaKoboString(Long.parseLong(isoMsg.getString(4)));
            } else {
                transactionResult.transactionStatus = "Declined";
            }
        } catch (Exception e) {
            handleException(e, false);
        }
        return transactionResult;
    }

}
