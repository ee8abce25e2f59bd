/*
 * Builds a balance inquiry as an ISO 8583 0100 message and MACs it with the session key. It sends
 * the message and parses the reply. On approval, the balance text is copied into the result.
 * Request values such as pan, track2Data, iccData and the terminal identifiers come from inherited
 * state set up by the superclass constructor.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;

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

public class GtmsBalanceInquiryTransaction extends GtmsDefaultTransaction {

    public GtmsBalanceInquiryTransaction(Context context,
                                         ConnectionData connectionData,
                                         TransactionData transactionData) {
        super(context, connectionData, transactionData);

        // The processing code is "31", then the source account type, then "00". For example, an
        // account type of 00 gives 310000.
        processingCode = "31" + fromAccountType + "00";

    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {

            IsoMessage isoMsge = new IsoMessage();

            // The message type is 0x0100, an authorization request rather than the 0x0200 used by
            // the cash requests.
            isoMsge.setType(0x0100);

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // A balance inquiry moves no money, so field 4 is sent as twelve zeros.
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft("0", 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            // The sequence number is left-padded to six digits. For example, 42 becomes 000042.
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

            String isoPinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(),
                    transactionData.getKeyHolder());

            // Field 52 is only set when a PIN block was captured. Without a PIN, the field is
            // omitted rather than sent empty.
            if (!isoPinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, isoPinBlock, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));

            // An empty 40-wide ALPHA field is written as 40 spaces at the end of the message.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // Trimming strips those trailing spaces from field 128, so the MAC appended below
            // follows the other data directly.
            String payLoad = new String(isoMsge.writeData()).trim();

            // The MAC is computed over the trimmed text, so any change to field order or content
            // changes the MAC.
            String computedMAC = TripleDES.generateHash256Value(payLoad, getSessionKey());

            String encryptedData = payLoad + computedMAC;

            // This runs before the network exchange, so the result is filled from the request even
            // when sending or parsing throws.
            buildTransactionResultData(isoMsge);

            String response = IsoTransactionExecutor.execute(context,
                    IsoAdapter.prepareByteStream(encryptedData.getBytes("UTF-8")), connectionData);

            ISOMsg responseMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(responseMsg);

            // The balance is parsed only when the response code is "00". Declined responses keep
            // whatever processHostResponse set.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatusReason = parseBalanceResponse(responseMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The flag passed to handleException is false here, whereas the cash advance and cash
            // back requests pass true.
            handleException(e, false);
        }

        return transactionResult;
    }
}
