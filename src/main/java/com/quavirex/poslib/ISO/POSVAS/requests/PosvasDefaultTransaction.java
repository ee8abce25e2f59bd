/*
 * Builds ISO 8583 card messages, sends them to the host, and turns the replies into a
 * TransactionResult that subclasses share. The constructor calls init, which takes PAN, expiry,
 * service code and institution code from track 2 and merchant values from configuration. It also
 * stamps date, time, RRN and STAN from one timestamp, so these are all set before a subclass
 * constructor body runs. A subclass implements processOnlineTransaction and uses
 * buildTransactionResultData, processHostResponse and handleException around its send. On a
 * timeout, handleException can call doRollBack, which sends a 0420 reversal that reuses the same
 * instance values, with a MAC made from the session key.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.POSVAS.PosvasKeyProcessor;
import com.quavirex.poslib.ISO.common.Constants;
import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalProcessData;
import com.quavirex.poslib.ISO.common.IsoTimeManager;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.ISO.common.IsoUtility;
import com.quavirex.poslib.TAMS.tams.TlvParser;
import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.commons.dukpt.StringUtil;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;
import com.quavirex.poslib.utils.Utilities;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import java.net.SocketTimeoutException;
import java.util.List;

import org.jpos.iso.ISOMsg;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepares ISO Data elements and defines the interface to all ISO transactions
 */
public abstract class PosvasDefaultTransaction {

    protected Context context;
    protected TransactionData transactionData;
    protected TransactionResult transactionResult;
    protected ConnectionData connectionData;
    /**
     * Per-transaction values; init fills all of them except processingCode, which subclasses set
     * in their own constructors after super returns.
     */
    protected String processingCode, fromAccountType, amount, track2Data, iccData, transmissionDateTime, timeLocalTransaction, dateLocalTransaction, panSequenceNumber,
            expiryDate, retrievalRefNumber, sequenceNumber, merchantType, serviceCode, acquiringInstitutionIdCode,
            merchantNameLocation, cardAcceptorIdCode, transactionCurrencyCode;

    /**
     * Shared by every transaction; posDataCode becomes field 123 of the purchase, and the
     * 9-character fee string is repeated twice inside reversal field 95.
     */
    protected static final String posDataCode = "510101511344101", posEntryMode = "051", posConditionCode = "00", amountTransactionFee = "D00000000", posPinCaptureMode = "12";
    protected String pan;
    protected IsoTimeManager timeMgr;
    protected String terminalID;

    /**
     * panSequenceNumber and transactionCurrencyCode get defaults before init runs. init replaces
     * the currency from configuration, and the "001" sequence default survives only when iccData
     * has no 5F34 text.
     */
    public PosvasDefaultTransaction(Context context, ConnectionData connectionData, TransactionData transactionData) {
        this.timeMgr = new IsoTimeManager();
        this.panSequenceNumber = "001";
        this.transactionCurrencyCode = "566";
        this.connectionData = connectionData;
        this.context = context;
        this.transactionData = transactionData;
        // init is overridable and runs before any subclass constructor body, so an override would
        // see that subclass's own fields still unset.
        init();

    }

    /**
     * Order matters: the TlvParser reads use the raw track 2, F padding is stripped afterwards for
     * field 35, and RRN and STAN both derive from the same transmissionDateTime.
     */
    protected void init() {
        amount = "" + transactionData.getInputData().getAmount();
        track2Data = transactionData.getEmvCard().getTrack2Data();
        iccData = transactionData.getEmvCard().getIccData();
        // Account type code is the enum ordinal followed by "0", e.g. ordinal 1 gives "10", which
        // becomes the middle two digits of the processing code.
        fromAccountType = (transactionData.getInputData().getAccountType().ordinal()) + "0";
        pan = TlvParser.getPan(track2Data);
        expiryDate = TlvParser.getExpiryDate(track2Data);
        serviceCode = TlvParser.getServiceCode(track2Data);
        acquiringInstitutionIdCode = TlvParser.getAcquiringInstitutionIdCode(track2Data);
        // Each merchant value is read from configuration by a fixed key and converted with
        // toString.
        merchantType = transactionData.getConfigData().getConfigData("08004").toString();
        merchantNameLocation = transactionData.getConfigData().getConfigData("52040").toString();
        cardAcceptorIdCode = transactionData.getConfigData().getConfigData("03015").toString();
        transactionCurrencyCode = transactionData.getConfigData().getConfigData("05003").toString(); //Currency Code
        terminalID = connectionData.getTerminalID();

        // Must run after iccData is assigned, since it searches that string.
        pullPanSequenceNumber();

        // Every 'F' or 'f' is removed, not just trailing ones. This must stay after the TlvParser
        // reads above.
        track2Data = track2Data.replace("F", "").replace("f", "");
        transmissionDateTime = timeMgr.getLongDate();
        timeLocalTransaction = timeMgr.getTime();
        dateLocalTransaction = timeMgr.getShortDate();
        // RRN is transmissionDateTime left-padded to 12 characters and STAN is its last six:
        // "1234567890" gives RRN "001234567890" and STAN "567890".
        retrievalRefNumber = Utility.padLeft(transmissionDateTime, 12, '0');
        sequenceNumber = retrievalRefNumber.substring(6);
        transactionResult = new TransactionResult();
    }

    /**
     * The test-platform flag is passed through unchanged to PosvasKeyProcessor, which does the
     * unwrapping.
     */
    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlatform) {
        return PosvasKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlatform);
    }

    /**
     * Decrypts a working key under the clear master key. Any failure is printed and swallowed and
     * "" is returned, so callers get an empty key rather than an exception.
     */
    protected String decryptKeyWithMasterKey(String encryptedKey, String encryptedMasterKey, boolean isTestPlatform) {
        String output = "";
        try {

            output = PosvasKeyProcessor.decryptKey(encryptedKey, decryptMasterKey(encryptedMasterKey, isTestPlatform));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * The session key is unwrapped again on every call; requests and reversals use it as the MAC
     * key.
     */
    protected String getSessionKey() {
        KeyHolder keyHolder = transactionData.getKeyHolder();
        return decryptKeyWithMasterKey(keyHolder.getSessionKey(), keyHolder.getMasterKey(), keyHolder.isTestPlatform());
    }


    /**
     * Moves the PIN block from the reader's key to the host PIN key: it decrypts the block with
     * the key carried in pinInfo, then encrypts it again under the clear PIN key. It returns ""
     * when pinInfo or its block is null, and callers then omit field 52. Any crypto failure is
     * rethrown unchecked.
     */
    protected String getDecryptedPinBlock(EmvCard.PinInfo pinInfo, KeyHolder keyHolder) {
        String encryptedPin = "";

        if (pinInfo != null)
            try {
                if (pinInfo.getPinBlock() != null) {
                    String clearPinKey = decryptKeyWithMasterKey(keyHolder.getPinKey(), keyHolder.getMasterKey(), keyHolder.isTestPlatform());

                    String hexPinKey = StringUtil.toHexString(pinInfo.getKey());
                    String hexPinBlock = StringUtil.toHexString(pinInfo.getPinBlock());

                    String clearPinBlock = TripleDES.threeDesDecrypt(hexPinBlock, hexPinKey);

                    encryptedPin = Utility.tripleDesEncrypt(clearPinKey, clearPinBlock);
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }


        return encryptedPin;
    }


    /**
     * Finds the first "5F34" anywhere in iccData and takes the two characters after the tag and
     * its length byte, e.g. "5F340101" gives "01"; if it is absent, the "001" default stays.
     */
    private void pullPanSequenceNumber() {
        int pos = iccData.toUpperCase().indexOf("5F34");    //find "5F34"

        if (pos >= 0) {//found
            panSequenceNumber = iccData.substring(pos + 6, pos + 8);
        }
    }

    /**
     * Left-pads to three digits for field 23, e.g. "01" becomes "001".
     */
    protected String getPanSequenceNumber() {
        return Utility.padLeft(panSequenceNumber, 3, '0');
    }

    /**
     * Fills the result mostly from the outgoing message's own fields, so it shows what was sent.
     * Field 4 is parsed as int, so amounts above 2147483647 throw NumberFormatException. Status
     * stays "Pending" until processHostResponse or a rollback sets it.
     */
    protected void buildTransactionResultData(IsoMessage isoMessage) {
        transactionResult.cardHolderName = transactionData.getEmvCard().getCardHolderName();
        transactionResult.cardExpiry = expiryDate;
        transactionResult.terminalID = connectionData.getTerminalID();
        transactionResult.accountType = IsoUtility.getAccountTypeString(isoMessage.getField(3).toString());
        transactionResult.amount = Integer.parseInt(isoMessage.getField(4).toString());
        transactionResult.longDateTime = System.currentTimeMillis();
        transactionResult.merchantID = isoMessage.getField(42).toString();
        transactionResult.STAN = isoMessage.getField(11).toString();
        transactionResult.RRN = isoMessage.getField(37).toString();
        transactionResult.PAN = IsoUtility.processPan(isoMessage.getField(2).toString());
        transactionResult.isoTransmissionDateTime = isoMessage.getField(7).toString();
        transactionResult.transactionType = IsoUtility.getTransactionType(isoMessage.getField(3).toString());
        transactionResult.transactionStatus = "Pending";
    }

    /**
     * Sends a 0420 reversal built from the same instance values as the original request, with
     * field 90 pointing back at it. Returns true only when the host answers "00"; any exception is
     * printed and yields false.
     */
    protected boolean rollBackTransaction() {

        try {
            // Keeps the original account type, e.g. "10" gives "001000".
            String accountBalanceReversal = "00" + fromAccountType + "00";
            String reversalAdvice = IsoReversalProcessData.ReversalReasonCode.TIMEOUT_AWAITING_RESPONSE.toString();

            // The reversal amount adds the additional amount, e.g. 5000 + 200 gives "5200", which
            // field 4 pads to 12 digits.
            String amount = "" + (transactionData.getInputData().getAmount() + transactionData.getInputData().getAdditionalAmount());
            // If track 2 is shorter than six characters this throws, and the reversal returns
            // false.
            String nibDigits = transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase();
            String originalDataElements = "";
            nibDigits = Utility.padLeft(nibDigits, 11, '0');

            // The original STAN, then field 7 as recorded by buildTransactionResultData, so that
            // method must have run first. A 10-character field 7 makes 4+6+10+11+11 = 42
            // characters, the declared length of field 90.
            originalDataElements = "0200" + Utility.padLeft("" + sequenceNumber, 6, '0') + transactionResult.isoTransmissionDateTime + nibDigits + "00000000000";
            IsoMessage isoMsge = new IsoMessage();
            isoMsge.setType(0x420);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, accountBalanceReversal, 6));
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft("" + sequenceNumber, 6, '0'), 6));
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


            String encryptedPin = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            if(!encryptedPin.isEmpty())
            isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, encryptedPin, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            isoMsge.setField(56, new IsoValue<>(IsoType.LLLVAR, reversalAdvice));
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // 24 zeros plus the fee twice: 24+9+9 = 42 characters.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, "000000000000000000000000" + amountTransactionFee + amountTransactionFee, 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, "511201513144001"));
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // The written message is trimmed before the MAC is computed and appended as text, so
            // the MAC covers exactly the characters sent ahead of it.
            String reversalMessage = new String(isoMsge.writeData());
            reversalMessage = reversalMessage.trim();

            String mac = TripleDES.generateHash256Value(reversalMessage, getSessionKey());
            reversalMessage = reversalMessage + mac;
            String returnedMessage = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(reversalMessage.getBytes("UTF-8")), connectionData);

            IsoAdapter isoAdapter = new IsoAdapter(context);
            ISOMsg responseMsg = isoAdapter.processISOBitStream(returnedMessage);

            String customResponseCode = IsoAdapter.getResponseDataFromIndex(responseMsg, 39);

            // Set to "06" whenever a reply is parsed, whether or not the host approved the
            // reversal.
            transactionResult.responseCode = "06";
            if (customResponseCode.equals("00")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Always marks the transaction Declined and records whether the reversal succeeded; the RRN in
     * the reason comes from buildTransactionResultData or processHostResponse.
     */
    protected final void doRollBack() {

        boolean rolledBack = rollBackTransaction();
        transactionResult.transactionStatus = "Declined";
        transactionResult.setRolledBack(rolledBack);
        if (rolledBack) {
            transactionResult.transactionStatusReason = "transaction with ref number " + transactionResult.RRN + " has been rolled back ";
        } else {
            transactionResult.transactionStatusReason = "Could not roll back";
        }
    }

    //use this method to roll back a transaction after an ISO request has been sent;
    // returns the updated transactionResult
    public final TransactionResult rollBack() {
        doRollBack();

        return transactionResult;
    }

    /**
     * Only "00" approves; the reason text is looked up by code in Constants. RRN and STAN are
     * overwritten with the host's values, and issuer EMV data in field 55 is extracted when
     * present.
     */
    protected void processHostResponse(ISOMsg isoMessage) {
        String customResponseCode = IsoAdapter.getResponseDataFromIndex(isoMessage, 39);
        transactionResult.responseCode = customResponseCode;
        if (customResponseCode.equals("00")) {
            transactionResult.transactionStatus = "Approved";
        } else {
            transactionResult.transactionStatus = "Declined";
        }
        transactionResult.transactionStatusReason = Constants.getResponseMessageFromCode(customResponseCode);

        if (isoMessage.hasField(38))
            transactionResult.authID = isoMessage.getString(38);

        transactionResult.RRN = isoMessage.getString(37);
        transactionResult.STAN = isoMessage.getString(11);

        if (isoMessage.hasField(33))
            transactionResult.originalForwardingInstitutionCode = isoMessage.getString(33);

        if (isoMessage.hasField(55)) {
            String DE55 = isoMessage.getString(55);
            getIssuerResponseFromDE55(DE55);
        }

    }

    /**
     * Parses field 55 as TLV and copies the values of tags 91, 71 and 72 when found; an absent tag
     * leaves the existing result value untouched.
     */
    protected void getIssuerResponseFromDE55(String DE55) {
        List<TLV> tagList = TLVParser.parse(DE55);
        TLVParser.printTLVList(tagList, 2);

        TLV tag91 = TLVParser.searchTLV(tagList, "91");
        if (tag91 != null) {
            transactionResult.issuerAuthData91 = tag91.value;
        }
        TLV tag71 = TLVParser.searchTLV(tagList, "71");
        if (tag71 != null) {
            transactionResult.issuerScript71 = tag71.value;
        }
        TLV tag72 = TLVParser.searchTLV(tagList, "72");
        if (tag72 != null) {
            transactionResult.issuerScript72 = tag72.value;
        }
    }

    /**
     * Only the first 20 characters of field 54 are read, e.g. "1001566C000000150000" gives type
     * "10", amount type "01", currency "566", sign "C" and balance 150000. Returns "" when the
     * field is missing or shorter. A non-numeric balance or type
     * throws, since only JSONException is caught.
     */
    protected String parseBalanceResponse(ISOMsg isoMessage) {
        String balanceResponse = isoMessage.getString(54);
        String output = "";
        if (balanceResponse != null && balanceResponse.length() >= 20) {

            String accountType = balanceResponse.substring(0, 2);
            String amountType = balanceResponse.substring(2, 4);
            String currencyCode = balanceResponse.substring(4, 7);
            String amountSign = balanceResponse.substring(7, 8);
            String accountBalance = balanceResponse.substring(8, 20);
            JSONObject obj = new JSONObject();
            try {
                obj.put("account balance", Utilities.parseLongIntoNairaKoboString(Long.parseLong(accountBalance)));
                obj.put("account", IsoUtility.processPan(isoMessage.getString(2)));
                // The two-digit type is parsed as an int before lookup, e.g. "10" becomes 10.
                obj.put("account type", Utilities.parseIntAccountTypeToString(Integer.parseInt(accountType)));
                obj.put("currency code", currencyCode);
                obj.put("amount sign", amountSign);
                obj.put("amount type", amountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            output = obj.toString();
        }
        return output;
    }

    /**
     * Subclasses build, MAC, send and parse their request here and return transactionResult.
     */
    public abstract TransactionResult processOnlineTransaction();

    /**
     * IndexOutOfBoundsException and SocketTimeoutException count as no answer: with rollBack set
     * they trigger doRollBack, otherwise the result is declined with "No response from server".
     * Any other exception declines with the cause's message, else its own message, else a fixed
     * text.
     */
    protected void handleException(Exception ex, boolean rollBack) {
        ex.printStackTrace();
        String reason;
        if (ex instanceof IndexOutOfBoundsException || ex instanceof SocketTimeoutException) {
            if (rollBack) {
                doRollBack();
            } else {
                transactionResult.transactionStatusReason = "No response from server";
                transactionResult.transactionStatus = "Declined";
            }
        } else {

            if (ex.getCause() != null) {
                reason = ex.getCause().getMessage();
            } else if (ex.getMessage() != null) {
                reason = ex.getMessage();
            } else {
                reason = "Reason unknown";
            }

            transactionResult.transactionStatus = "Declined";
            transactionResult.transactionStatusReason = reason;
        }
    }
}
