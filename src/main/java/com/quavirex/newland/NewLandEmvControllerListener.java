/*
 * Drives one EMV card transaction on a Newland reader by answering the reader's callbacks. The
 * application is selected without user input. On an online request it signals "Pin Ok", queues
 * master and PIN key loading, then builds an EmvCard from track 2 data, filtered ICC tags and any
 * online PIN. It hands that card and the controller to the CallBack for host processing.
 * Completion and errors each show a message on the device, report through NewlandDevice or the
 * CallBack, then disconnect through the shared NewlandDeviceManager.
 */
package com.quavirex.newland;

import android.util.Log;

import com.quavirex.poslib.commons.EmvTags;
import com.quavirex.poslib.commons.dukpt.StringUtil;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.tlv.TLVList;
import com.quavirex.poslib.deviceinterface.DeviceState;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class NewLandEmvControllerListener implements EmvControllerListener {
    String mainKey = "";
    String pinKey = "";
    String TAG = "newland";
    NewlandDevice newlandDevice;
    CallBack callBack;
    private NewlandDeviceManager deviceManager;

    NewLandEmvControllerListener(NewlandDevice newlandDevice, CallBack callBack) {
        this.newlandDevice = newlandDevice;
        this.callBack = callBack;
        deviceManager = NewlandDeviceManager.getInstance();

        // Key hex strings are copied from NewlandDevice's static fields once, at construction, so
        // later changes to those fields are not seen by this listener.
        mainKey = NewlandDevice.mainKeys;
        pinKey = NewlandDevice.pinKeys;
    }


    @Override
    public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
        Log.d("Universal Library", "On Request Select Application");
        // Always answers with one fixed selection byte instead of offering a choice.
        emvTransController.selectApplication(new byte[]{1});
    }

    @Override
    public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
    }

    @Override
    public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {

    }

    @Override
    public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransInfo) throws Exception {
        Log.d(TAG, "onRequestOnline: ");
        processEmvTransactionInfo(emvTransController, emvTransInfo);
    }

    @Override
    public void onEmvFinished(boolean approved, EmvTransInfo emvTransInfo) throws Exception {
        String msg;
        DeviceState state;
        // The approved flag alone selects both the state and the message text; the same text is
        // then shown on the device before the session is disconnected.
        if (approved) {
            msg = "Transaction Approved";
            state = DeviceState.APPROVED;
        } else {
            msg = "Transaction Declined";
            state = DeviceState.DECLINED;
        }

        newlandDevice.notifyStatus(
                state,
                msg
        );

        deviceManager.showMessage(msg, 3);
        deviceManager.disconnect();
    }

    @Override
    public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
        System.out.println("On Fallback");
    }

    @Override
    public void onError(EmvTransController emvTransController, Exception e) {
        String msg = e.getMessage();
        // A DeviceRTException's numeric code is translated to text by the manager, while any other
        // exception keeps its own message.
        if (e instanceof DeviceRTException) {
            int code = ((DeviceRTException) e).code;
            msg = NewlandDeviceManager.getAppExCodeErrorString(code);

        }

        // The device always shows a generic failure text, while the callback receives the specific
        // message wrapped in a RuntimeException.
        deviceManager.showMessage("Transaction Failed", 3);
        callBack.onProcessingError(new RuntimeException(msg));
        deviceManager.disconnect();
    }

    private void processEmvTransactionInfo(EmvTransController emvTransController, EmvTransInfo emvTransInfo) {

        // Both calls only start background work and this method does not wait for them, so the
        // card is handed on while the key loads may still be running.
        showPinOk();
        doLoadMainKey();

        // Track 2 equivalent data is passed on as a hex string.
        String track2 = StringUtil.toHexString(emvTransInfo.getTrack_2_eqv_data());

        Log.d(TAG, "processEmvTransactionInfo: getTransactionDate " + emvTransInfo.getTransactionDate());
        Log.d(TAG, "processEmvTransactionInfo: getCardholderName " + emvTransInfo.getCardholderName());
        Log.d(TAG, "processEmvTransactionInfo: getIssuerCountryCode " + emvTransInfo.getIssuerCountryCode());

        EmvCard.PinInfo pinInfo = null;
        // pinInfo stays null when no online PIN was captured; otherwise it carries the PIN data
        // with the PIN key decoded from hex to bytes.
        if (emvTransInfo.getOnLinePin() != null) {
            pinInfo = new EmvCard.PinInfo(emvTransInfo.getOnLinePin(), null, ISOUtils.hex2byte(pinKey), false);
        }

        String iccData = processICCData(emvTransInfo.getExternalPackage());

        callBack.performOnlineProcessing(
                new EmvCard(
                        emvTransInfo.getCardholderName(),
                        track2,
                        iccData,
                        pinInfo
                ), emvTransController);
    }

    /**
     * Packs the reader's TLV package to binary and reparses it, then keeps only the tags listed by
     * EmvTags.getNibssTags. It returns the filtered list's string form as the ICC data.
     */
    private String processICCData(TLVPackage externalPackage) {
        TLVList tlvList = TLVList.fromBinary(externalPackage.pack());

        // Keep only the tags required by NIBSS
        TLVList tlvs = tlvList.getTLVs(
                EmvTags.getNibssTags()
        );
        return tlvs.toString();
    }

    private void showPinOk() {
        // Runs on its own thread so the status notice and device message do not hold up the EMV
        // callback, and any failure there is only printed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    newlandDevice.notifyStatus(DeviceState.INFO, "Pin Ok");
                    deviceManager.showMessage("Pin Ok", 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * The same key slot index is used for both the main key and the PIN key.
     */
    private static final byte KEY_INDEX = 0x01;
    // Terminal master key (placeholder value)
    private static final byte[] TMK = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Block encrypted under a clear key to derive that key's check value.
     */
    private static final byte[] KCV = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * The hex main key is converted to bytes, encrypted under TMK for transport, and its check
     * value is the KCV block encrypted under the clear key. The device decrypts, recomputes and
     * compares. Example: 32 hex characters give a 16-byte key and 16 encrypted bytes, and the
     * 8-byte KCV block yields 8 output bytes, all of which are copied.
     */
    public void loadMainKeyByTMK(String mainKey, int idx) throws Exception {
        byte[] mainKeyByte = ISOUtils.str2bcd(mainKey, true);
        byte[] encmainKey = tripleDesEncrypt(TMK, mainKeyByte);
        byte[] encKcv = tripleDesEncrypt(mainKeyByte, KCV);
        System.out.println("encKcv: " + ISOUtils.hexString(encKcv));
        byte[] encKcv_8 = new byte[8];
        System.arraycopy(encKcv, 0, encKcv_8, 0, 8);
        System.out.println("encKcv_8: " + ISOUtils.hexString(encKcv_8));
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.loadMainKeyAndVerify(KekUsingType.ENCRYPT_TMK, idx, encmainKey, encKcv_8, (byte) 1);
    }

    /**
     * Same scheme one level down: the PIN key is encrypted under the clear main key, so the main
     * key must already be loaded on the device for verification to succeed.
     */
    public void loadPinKeyByTMK(String pinKey, int idx) throws Exception {
        byte[] pinKeyByte = ISOUtils.str2bcd(pinKey, true);
        byte[] mainKeyByte = ISOUtils.str2bcd(mainKey, true);
        byte[] encpinKey = tripleDesEncrypt(mainKeyByte, pinKeyByte);
        byte[] encKcv = tripleDesEncrypt(pinKeyByte, KCV);
        System.out.println("encKcv: " + ISOUtils.hexString(encKcv));
        byte[] encKcv_8 = new byte[8];
        System.arraycopy(encKcv, 0, encKcv_8, 0, 8);
        System.out.println("encKcv_8: " + ISOUtils.hexString(encKcv_8));
        PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
        pinInput.loadWorkingKeyAndVerify(WorkingKeyType.PININPUT, idx, (byte) 1, encpinKey, encKcv_8);
    }

    /**
     * Expects a 16-byte key K1K2. copyOf extends it to 24 bytes and the arraycopy writes K1 into
     * bytes 16 to 23, giving K1K2K1. A 24-byte key has its last 8 bytes overwritten by its first
     * 8.
     */
    private byte[] tripleDesEncrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // With ECB and no padding, data must be a multiple of 8 bytes or doFinal throws
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        // A double-length key goes in as K1K2K1, which every provider takes.
        byte[] tripleKey = java.util.Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, tripleKey, 16, 8);
        SecretKey deskey = new SecretKeySpec(tripleKey, "DESede");
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        return cipher.doFinal(data);

    }

    /**
     * A main key failure reaches the callback as onProcessingError. The PIN key load is queued
     * right after this task is submitted, without waiting for the main key task to finish.
     */
    public void doLoadMainKey() {
        OperationTask.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    loadMainKeyByTMK(mainKey, KEY_INDEX);
                } catch (Exception e) {
                    callBack.onProcessingError(new RuntimeException(e.getMessage(), e));
                }
            }
        });
        doLoadPinKey();
    }

    /**
     * The outer task only queues the inner task, and exceptions at both levels are caught and
     * dropped, so a PIN key load failure is not reported to the callback.
     */
    public void doLoadPinKey() {
        OperationTask.getInstance().start(new Runnable() {
            @Override
            public void run() {

                try {
                    OperationTask.getInstance().start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadPinKeyByTMK(pinKey, KEY_INDEX);

                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * performOnlineProcessing receives the assembled card and the controller so the host response
     * can be fed back into the transaction. onProcessingError receives reader errors and main key
     * load failures.
     */
    protected interface CallBack {
        void performOnlineProcessing(EmvCard emvCard, EmvTransController transController);

        void onProcessingError(RuntimeException error);
    }
}
