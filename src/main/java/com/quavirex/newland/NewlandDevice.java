/*
 * Adapts the Newland Bluetooth reader to the poslib BluetoothMposDevice contract: printing and OCR
 * scanning report no support, while EMV transactions are delegated to a NewLandTransactionHandler.
 * beginEMVTransaction stores the caller's EmvCallback, and reader events return through the
 * private newlandCallback, which forwards status and online-processing requests to it.
 * performOnlineProcessing saves the reader's EmvTransController, and executeEmvOnlineResponse
 * later uses it to send the host's answer back, so the two must happen in that order. Key strings
 * live in static fields shared by every instance.
 */
package com.quavirex.newland;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvTransactionType;
import com.quavirex.poslib.deviceinterface.DeviceState;
import com.quavirex.poslib.deviceinterface.EmvCardReader;
import com.quavirex.poslib.deviceinterface.OcrScanner;
import com.quavirex.poslib.deviceinterface.Printer;
import com.quavirex.poslib.deviceinterface.bluetooth.BluetoothMposDevice;
import com.quavirex.poslib.deviceinterface.printer.Printable;
import com.quavirex.poslib.deviceinterface.printer.PrinterState;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;
import java.util.List;

public class NewlandDevice extends BluetoothMposDevice {
    /**
     * Set only by performOnlineProcessing; it stays null until the reader asks for online
     * authorisation.
     */
    private EmvTransController currentTransController;
    private NewLandTransactionHandler handler;
    private EmvCardReader.EmvCallback emvCallback;
    private OcrScanner.ScannerCallback scannerCallback;
    Activity activity = null;
    /**
     * Static, so any constructor with keys or any loadKeys call overwrites the keys seen by all
     * instances.
     */
    static String mainKeys = "";
    static String pinKeys = "";

    public NewlandDevice(Activity context) {
        super(context);
        this.activity = context;
    }

    public NewlandDevice(Activity activity, String mainKey, String pinKey) {
        super(activity);
        this.activity = activity;
        mainKeys = mainKey;
        pinKeys = pinKey;
        Log.d("newlanddevice", "loadKeys");
    }

    /**
     * Sets the keys without constructing a device, with the same effect as the three-argument
     * constructor's key assignment.
     */
    public static void loadKeys(String mainKey, String pinKey) {
        mainKeys = mainKey;
        pinKeys = pinKey;
        Log.d("newlanddevice", "loadKeys");
    }

    @Override
    public void print(List<Printable> printables, Printer.PrinterCallback callback) {
        // This reader has no printer; report that after a short delay
        // The callback always arrives asynchronously, about a second later. A null callback is
        // allowed and gets nothing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onNotifyPrinterStatus(PrinterState.NO_PRINTER_FOUND);
                }
            }
        });
        thread.start();
    }

    @Override
    public PrinterState getPrinterStatus() {
        return PrinterState.NO_PRINTER_FOUND;
    }

    /**
     * Scanning is unsupported: callers get an exception instead of a callback.
     */
    @Override
    public void startScan(boolean continueScanning, boolean flashLightOn, OcrScanner.ScannerCallback callback) {
        throw new RuntimeException("Feature not supported");
    }

    @Override
    public void stopScan() {

    }

    @Override
    public List<String> allowedDevices() {
        // Names of the readers this class accepts; the list has two entries.
        return Arrays.asList("Newland", "C-ME30S");
    }

    @Override
    public void beginEMVTransaction(BluetoothDevice bluetoothDevice, long amount, long additionalAmount, EmvTransactionType transactionType, EmvCardReader.EmvCallback callback) {
        this.emvCallback = callback;
        // A null device fails at once with a status event instead of starting a handler; the
        // callback is stored first so that this event can still be delivered.
        if (bluetoothDevice != null) {
            Log.d("values", "beginEMVTransaction: " + amount + " " + additionalAmount);
            Log.d("beginemv", "beginEMVTransaction");
            // Amounts arrive in minor units
            handler = new NewLandTransactionHandler(amount / 100.0, additionalAmount / 100.0, new NewLandEmvControllerListener(this, newlandCallback));
            handler.processCardTransaction(bluetoothDevice);
        } else {
            notifyStatus(DeviceState.FAILED, "No device selected");
        }
    }

    @Override
    public void executeEmvOnlineResponse(String hostResponseCode, String issuerAuthData_91, String issuerScript_71, String issuerScript_72) {
        //Generating second issuance request object
        SecondIssuanceRequest issuanceRequest = new SecondIssuanceRequest();
        issuanceRequest.setAuthorisationResponseCode(hostResponseCode);
        // TextUtils.isEmpty treats null and empty alike, so absent tags are left unset; present
        // ones are hex strings decoded to bytes.
        if (!TextUtils.isEmpty(issuerAuthData_91))
            issuanceRequest.setIssuerAuthenticationData(ISOUtils.hex2byte(issuerAuthData_91));
        if (!TextUtils.isEmpty(issuerScript_71))
            issuanceRequest.setIssuerScriptTemplate1(ISOUtils.hex2byte(issuerScript_71));
        if (!TextUtils.isEmpty(issuerScript_72))
            issuanceRequest.setIssuerScriptTemplate2(ISOUtils.hex2byte(issuerScript_72));

        // Depends on the controller saved by performOnlineProcessing; before that callback,
        // currentTransController is still null.
        currentTransController.secondIssuance(issuanceRequest);
    }

    /**
     * Bridges the reader listener back to this device; it is passed into every handler built by
     * beginEMVTransaction.
     */
    private NewLandEmvControllerListener.CallBack newlandCallback = new NewLandEmvControllerListener.CallBack() {
        @Override
        public void performOnlineProcessing(EmvCard emvCard, EmvTransController controller) {
            notifyStatus(DeviceState.AWAITING_ONLINE_RESPONSE, "Authorizing");
            currentTransController = controller;
            if (emvCallback != null)
                emvCallback.onRequestOnlineProcessing(emvCard);
        }

        @Override
        public void onProcessingError(RuntimeException error) {
            error.printStackTrace();
            // After reporting the failure, it tears down the shared device manager held by the
            // handler, if one exists.
            notifyStatus(DeviceState.FAILED, error.getLocalizedMessage());
                if (handler != null && handler.deviceManager != null)
                    handler.deviceManager.destroy();
        }
    };

    /**
     * Package-private so the handler path can post progress; messages are dropped silently while
     * no EmvCallback has been set.
     */
    void notifyStatus(DeviceState status, String message) {
        if (emvCallback != null) {
            emvCallback.onNotifyEmvStatus(new EmvCardReader.Status(status, message));
        }
    }

}
