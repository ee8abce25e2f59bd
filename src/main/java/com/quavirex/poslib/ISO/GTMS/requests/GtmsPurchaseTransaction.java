/*
 * Builds a 0200 purchase request from the card and terminal values held by GtmsDefaultTransaction,
 * appends a keyed hash, sends it to the host and hands the parsed reply to processHostResponse.
 * The constructor fixes processingCode. processOnlineTransaction then fills the message fields,
 * logs them, hashes the packed text, records request details with buildTransactionResultData and
 * performs the exchange. Any exception along the way goes to handleException, and
 * transactionResult is returned in both cases.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;
import android.util.Log;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

public class GtmsPurchaseTransaction extends GtmsDefaultTransaction {


    public GtmsPurchaseTransaction(Context context, ConnectionData connectionData, TransactionData transactionData) {
        super(context, connectionData, transactionData);
        // Processing code is "00", then the account type, then "00"; an account type of "10" gives
        // "001000", the six characters that field 3 is declared with.
        processingCode = "00" + fromAccountType + "00";
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();

            // The hex literal is written as MTI "0200".
            isoMsge.setType(0x200);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // Amount is left-padded with zeros to 12 digits, so "1500" becomes "000000001500".
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            // The sequence number is zero-padded to six digits, so 42 becomes "000042".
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

            // Field 52 is added only when a PIN block was decrypted; an empty result leaves it out
            // of the bitmap.
            if (!pinBlock.isEmpty()) {
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));
            }

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            // A blank field 128 sets its bit in the bitmap. Because it is the last field, its
            // space padding ends the packed text and is removed by trim() below, so the hash
            // appended later takes its place.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 64));

            String isoMessage = new String(isoMsge.writeData()).trim();

            // Walks every field number from 0 to 128 and logs only the fields that are present.
            for (int i = 0; i <= 128; i++) {
                // card number, expiry, track 2 and PIN block are not logged
                if (i == 2 || i == 14 || i == 35 || i == 52) {
                    continue;
                }
                if (isoMsge.hasField(i)) {
                    Log.d("Iso message", "Field-" + i + ": " + isoMsge.getField(i));
                }
            }

            // The hash covers the trimmed text, so it has to be computed after the field 128
            // padding is stripped and before the hash itself is appended.
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());
            Log.i("Iso field 128", hash);

            isoMessage = isoMessage + hash.toUpperCase();

            // Runs before the network call, so the request details are already on
            // transactionResult even if the exchange below throws.
            buildTransactionResultData(isoMsge);
            String response = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);
            Log.i("Iso execution response", response);
            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);
            processHostResponse(isoMsg);
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e, true);
        }
        return transactionResult;
    }

}
