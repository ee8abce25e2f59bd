/*
 * Stand-in for the card reader (a Bluetooth mPOS reader reached through the com.newland SDK, which
 * no registry serves). It "inserts" the card described in a card file, by default
 * stubs/standin/data/card.properties, or the file the system property newland.card names: pan,
 * expiry (YYMM), serviceCode, cardholderName, and optionally pin (taken online, ISO format 0,
 * encrypted under the PIN working key the terminal loaded) and error (a reader error code that
 * fails the EMV run). The LCD and buzzer only record what they are given.
 */
package com.newland.me;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.FileReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ME3xReader implements Device, CardReader, EmvModule, EmvTransController, PinInput, LCD, Buzzer {

    /** What the reader's LCD showed, in order. */
    public static final List<String> screen = Collections.synchronizedList(new ArrayList<String>());

    /** The reader's key store, kept across connections: main keys and PIN working keys by index. */
    private static final Map<Integer, byte[]> mainKeys = new HashMap<>();
    private static final Map<Integer, byte[]> pinKeys = new HashMap<>();

    private final String address;
    private final SecureRandom random = new SecureRandom();
    private EmvControllerListener listener;
    private OnlinePinConfig pinConfig;
    private EmvTransInfo info;

    ME3xReader(String address) {
        this.address = address;
    }

    @Override
    public Module getStandardModule(ModuleType type) {
        switch (type) {
            case COMMON_CARDREADER:
            case COMMON_EMV:
            case COMMON_PININPUT:
            case COMMON_LCD:
            case COMMON_BUZZER:
                return this;
            default:
                return null;
        }
    }

    @Override
    public void reset() {
        screen.add("");
    }

    @Override
    public void destroy() {
        listener = null;
    }

    /**
     * Ignores the card types, timeout and rule, and on a new thread reports at once that an IC
     * card was inserted, where a real reader waits for a card until the timeout runs out.
     */
    @Override
    public void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String message, CardRule rule,
                               final DeviceEventListener<OpenCardReaderEvent> eventListener) {
        screen.add(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                eventListener.onEvent(new OpenCardReaderEvent(true, null, ModuleType.COMMON_ICCARD), null);
            }
        }).start();
    }

    @Override
    public void cancelCardRead() {
    }

    @Override
    public void setOnlinePinConfig(OnlinePinConfig config) {
        pinConfig = config;
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ignores forceOnline: every run that gets past the card file ends in onRequestOnline, and the
     * card never approves or declines offline.
     */
    @Override
    public void startEmv(final BigDecimal amount, final BigDecimal otherAmount, boolean forceOnline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Properties card = card();
                    if (card.getProperty("error") != null) {
                        int code = Integer.parseInt(card.getProperty("error"));
                        throw new DeviceRTException(code, "Reader error " + code);
                    }
                    String pan = card.getProperty("pan");
                    String track2 = pan + "D" + card.getProperty("expiry") + card.getProperty("serviceCode") + "0000000000";
                    if (track2.length() % 2 != 0) track2 += "F";
                    final String pin = card.getProperty("pin");
                    info = new EmvTransInfo(ISOUtils.hex2byte(track2), card.getProperty("cardholderName"),
                            new TLVPackage(ISOUtils.hex2byte(iccData(pan, track2, minor(amount), minor(otherAmount), pin != null))),
                            new SimpleDateFormat("yyMMdd").format(new Date()),
                            () -> pin == null ? null : pinBlock(pin, card.getProperty("pan")));
                    listener.onRequestOnline(ME3xReader.this, info);
                } catch (Exception e) {
                    listener.onError(ME3xReader.this, e);
                }
            }
        }).start();
    }

    @Override
    public void selectApplication(byte[] application) {
    }

    /**
     * Decides the outcome from the host's response code alone, approving only on "00", where a
     * real card does its own second GENERATE AC with the issuer data; the issuer authentication
     * data and scripts in the request are never read.
     */
    @Override
    public void secondIssuance(final SecondIssuanceRequest request) {
        final EmvControllerListener finishing = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    finishing.onEmvFinished("00".equals(request.getAuthorisationResponseCode()), info);
                } catch (Exception e) {
                    finishing.onError(ME3xReader.this, e);
                }
            }
        }).start();
    }

    @Override
    public void loadMainKeyAndVerify(KekUsingType kekUsingType, int mainKeyIndex, byte[] encryptedKey, byte[] checkValue, int kekIndex) {
        mainKeys.put(mainKeyIndex, verified(new byte[16], encryptedKey, checkValue));
    }

    @Override
    public void loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] encryptedKey, byte[] checkValue) {
        byte[] mainKey = mainKeys.get(mainKeyIndex);
        if (mainKey == null) throw new DeviceRTException(1004, "No main key " + mainKeyIndex);
        synchronized (pinKeys) {
            pinKeys.put(workingKeyIndex, verified(mainKey, encryptedKey, checkValue));
            pinKeys.notifyAll();
        }
    }

    @Override
    public void clearScreen() {
        screen.add("");
    }

    @Override
    public void drawWithinTime(String message, int seconds) {
        screen.add(message);
    }

    @Override
    public void call(int frequency, int duration, int times, int interval) {
    }

    private static Properties card() throws Exception {
        Properties card = new Properties();
        try (Reader reader = new FileReader(System.getProperty("newland.card", "stubs/standin/data/card.properties"))) {
            card.load(reader);
        }
        return card;
    }

    private static long minor(BigDecimal amount) {
        return amount.movePointRight(2).longValue();
    }

    /** The card's and the terminal's data objects, as the reader hands them over after GENERATE AC. */
    private String iccData(String pan, String track2, long amount, long otherAmount, boolean onlinePin) {
        String date = new SimpleDateFormat("yyMMdd").format(new Date());
        return tlv("5A", pan.length() % 2 == 0 ? pan : pan + "F") + tlv("57", track2)
                + tlv("9F26", randomHex(8)) + tlv("9F27", "80") + tlv("9F10", "0110A00003220000000000000000000000FF")
                + tlv("9F37", randomHex(4)) + tlv("9F36", "0001") + tlv("95", "0000008000") + tlv("9A", date)
                + tlv("9C", "00") + tlv("9F02", String.format("%012d", amount)) + tlv("5F2A", "0566")
                + tlv("5F34", "01") + tlv("82", "3800") + tlv("9F1A", "0566") + tlv("9F03", String.format("%012d", otherAmount))
                + tlv("9F33", "E0F8C8") + tlv("84", "A0000000041010") + tlv("9F34", onlinePin ? "420300" : "1F0302")
                + tlv("9F35", "22") + tlv("9F53", "52") + tlv("9F41", "00000001");
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** The PIN in ISO format 0, encrypted under PIN working key 1 once the terminal has loaded it. */
    private byte[] pinBlock(String pin, String pan) throws Exception {
        byte[] key;
        synchronized (pinKeys) {
            long until = System.currentTimeMillis() + 10000;
            int index = pinConfig.getWorkingKey().getIndex();
            while ((key = pinKeys.get(index)) == null && System.currentTimeMillis() < until) {
                pinKeys.wait(until - System.currentTimeMillis());
            }
        }
        if (key == null) throw new DeviceRTException(1004, "No PIN key");
        StringBuilder block = new StringBuilder(String.format("0%X%s", pin.length(), pin));
        while (block.length() < 16) block.append('F');
        byte[] pinField = ISOUtils.hex2byte(block.toString());
        byte[] panField = ISOUtils.hex2byte("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) pinField[i] ^= panField[i];
        return des(Cipher.ENCRYPT_MODE, key, pinField);
    }

    /** Decrypts a key under its key-encrypting key and checks it against its check value. */
    private static byte[] verified(byte[] keyEncryptingKey, byte[] encryptedKey, byte[] checkValue) {
        try {
            byte[] key = des(Cipher.DECRYPT_MODE, keyEncryptingKey, encryptedKey);
            if (!Arrays.equals(Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), checkValue.length), checkValue)) {
                throw new DeviceRTException(1004, "Key check value mismatch");
            }
            return key;
        } catch (DeviceRTException e) {
            throw e;
        } catch (Exception e) {
            throw new DeviceRTException(1004, "Key load failed", e);
        }
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        byte[] tripleKey = new byte[24];
        for (int i = 0; i < 24; i++) tripleKey[i] = key[i % 16];
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(tripleKey, "DESede"));
        return cipher.doFinal(data);
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return ISOUtils.hexString(value);
    }
}
