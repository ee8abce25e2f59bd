/*
 * Builds and sends a refund request as an ISO 8583 message of type 0200, using the card, terminal
 * and amount fields held by the inherited default transaction. The constructor works out the
 * refund values: the amount left after the refund, and the 42-character original data elements
 * that identify the transaction being refunded. processOnlineTransaction packs these with the
 * inherited fields and appends a hash computed with the session key. It then sends the bytes over
 * the connection, parses the reply and maps response code "00" to "Ok" and any other code to
 * "Declined".
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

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

public class PosvasRefundTransaction extends PosvasDefaultTransaction {

    /**
     * Same object that was passed to the superclass, kept under its reversal-specific type for the
     * original-transaction getters.
     */
    private IsoReversalTransactionData reversalTransactionData;
    private String originalAmount;
    /**
     * Original amount minus the refund amount, as 12 zero-padded digits; it starts field 95.
     */
    private String replacementAmount;
    private String originalSequenceNumber;
    /**
     * Value for field 90, set once in the constructor.
     */
    private String originalDataElements;


    public PosvasRefundTransaction(Context context, ConnectionData connectionData,
                                    IsoReversalTransactionData transactionData) {
        super(context, connectionData, transactionData);
        reversalTransactionData = transactionData;
        originalAmount = reversalTransactionData.getOriginalAmount();
        // Processing code is "20", then the inherited account type, then "00"; fromAccountType is
        // read after super(), so it holds whatever the superclass set.
        processingCode = "20"+fromAccountType+"00";

        originalSequenceNumber = reversalTransactionData.getOriginalSequenceNumber();
        // Both amounts must be plain integer strings within int range; otherwise parseInt throws
        // and construction fails before any message is built.
        int origAmnt = Integer.parseInt(originalAmount);
        int correctedAmnt = Integer.parseInt(amount);

        // For example, an original of "5000" and an amount of "2000" give 3000, which is padded to
        // "000000003000"; an amount larger than the original gives a negative value here.
        int finalAmnt = (origAmnt - correctedAmnt);
        replacementAmount = Utility.padLeft(""+finalAmnt,12,'0');
        // The acquirer code is the first six track 2 characters, upper-cased and left-padded with
        // zeros to 11; track 2 data shorter than six characters makes substring throw.
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0,6).toUpperCase();
        acqCode = Utility.padLeft(acqCode,11,'0');

        // The forwarding institution code of the original transaction is padded to 11 in the same
        // way.
        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(),11,'0');

        // Original MTI, STAN, transmission date/time, acquirer and forwarding institution codes
        originalDataElements = "0200" + originalSequenceNumber + reversalTransactionData.getIsoTransmissionDateTime()
                + acqCode + originalForwardingInstCode;

    }

    /**
     * Builds, hashes, sends and interprets the refund; any exception along the way goes to
     * handleException, and the current transactionResult is still returned.
     */
    @Override
    public TransactionResult processOnlineTransaction() {
        try {

            IsoMessage isoMsge = new IsoMessage();

            isoMsge.setType(0x200);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount,12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(""+sequenceNumber,6,'0'), 6));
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
            // Field 52 is added only when a PIN block was decrypted; an empty string leaves the
            // field out.
            if (!pinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            // With a six-digit STAN and a ten-character transmission date/time, 4 + 6 + 10 + 11 +
            // 11 gives exactly the 42 characters this field declares.
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // The 12 digits of the replacement amount plus a fixed 30-character tail make up the
            // 42 characters of field 95.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, replacementAmount + "000000000000D00000000D00000000", 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR,posDataCode));
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));



            // The packed bytes are turned into text and trimmed, and the hash is computed over
            // that trimmed text, so the hash is appended after trimming.
            String isoMessage = new String(isoMsge.writeData()).trim();
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());
            isoMessage = isoMessage + hash;

            // This runs before the network call, so it still happens if sending or parsing later
            // throws.
            buildTransactionResultData(isoMsge);

            String response = IsoTransactionExecutor.
                    execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);

            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(isoMsg);

            // responseCode comes from processHostResponse; reply field 4 is parsed as a long for
            // the message, so a non-numeric amount there ends up in the catch block.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatus = "Ok";
                transactionResult.transactionStatusReason = "transaction with ref number " + isoMsg.getString(37) + " has been refunded " + Utilities.parseLongIntoNairaKoboString(Long.parseLong(isoMsg.getString(4)));
            }
            else{
                transactionResult.transactionStatus = "Declined";
            }
        } catch (Exception e) {
            handleException(e, false);
        }
        return transactionResult;
    }
}
