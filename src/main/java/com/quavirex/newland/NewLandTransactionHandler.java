/*
 * Starts a card-reader transaction on a background thread. When the shared NewlandDeviceManager
 * singleton is not yet connected, it first connects to the Bluetooth reader. buildParams packs the
 * amounts, the controller listener and two open-card types into one parameter object, and
 * processCardTransaction hands that object to the manager on either path. Failures never propagate
 * to the caller; they are reported through the listener's callBack.onProcessingError.
 */
package com.quavirex.newland;

import android.bluetooth.BluetoothDevice;

import com.quavirex.poslib.deviceinterface.DeviceState;
import com.newland.me.DeviceManager;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NewLandTransactionHandler {
    private NewLandEmvControllerListener emvControllerListener;
    private double amount;
    private double additionalAmount;
    /**
     * Shared singleton, so connection state outlives any one handler; NewlandDevice reaches it
     * through this field to destroy it after an error.
     */
    NewlandDeviceManager deviceManager = NewlandDeviceManager.getInstance();

    public NewLandTransactionHandler(double amount, double additionalAmount, NewLandEmvControllerListener controllerListener) {
        this.amount = amount;
        this.additionalAmount = additionalAmount;
        this.emvControllerListener = controllerListener;
    }

    /**
     * Returns at once, since all reader work runs on a new thread and the caller is not held while
     * connecting or waiting for a card.
     */
    public void processCardTransaction(final BluetoothDevice device) {
        final NewlandDeviceManager.NewLandTransactionParams params = buildParams();
        // Connection state picks the path: a fresh connection needs init before the transaction,
        // while an existing one goes straight to startCardTransaction.
        if (deviceManager.getDeviceConnState() != DeviceManager.DeviceConnState.CONNECTED) {
            // Posted before the thread starts so the status appears immediately, while the connect
            // may still take a while.
            emvControllerListener.newlandDevice.notifyStatus(DeviceState.PROCESSING, "Connecting to " + device.getName());
            // Connect to the reader first; the transaction starts once connected
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // init must come before connectAndStartTransaction; it binds the manager
                        // to this device, the ME3X driver and the reader's Bluetooth address.
                        deviceManager.init(emvControllerListener.newlandDevice, NewlandDeviceManager.ME3X_DRIVER, new BlueToothV100ConnParams(device.getAddress()), deviceManager.new MyDeviceEventListener());
                        deviceManager.connectAndStartTransaction(params);
                    } catch (RuntimeException e) {
                        deviceManager.showMessage("Transaction cancelled", 3);
                        emvControllerListener.callBack.onProcessingError(e);
                    } catch (TimeoutException e) {
                        emvControllerListener.callBack.onProcessingError(new RuntimeException(e.getMessage()));
                    } catch (Exception ex) {
                        emvControllerListener.callBack.onProcessingError(new RuntimeException("Unable to connect to " + device.getName()));
                    }
                }
            });

            thread.start();
        } else {
            Thread thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits up to two minutes for a card under CardRule.ALLOW_LOWER;
                                // only runtime failures are caught on this path.
                                deviceManager.startCardTransaction(params, CardRule.ALLOW_LOWER, 2, TimeUnit.MINUTES);
                            } catch (RuntimeException e) {
                                deviceManager.showMessage("Transaction cancelled", 3);
                                emvControllerListener.callBack.onProcessingError(e);
                            }
                        }
                    }
            );
            thread.start();
        }

    }

    private NewlandDeviceManager.NewLandTransactionParams buildParams() {
        NewlandDeviceManager.NewLandTransactionParams params = new NewlandDeviceManager.NewLandTransactionParams();
        params.additionalAmount = additionalAmount;
        params.amount = amount;
        params.transferListener = emvControllerListener;
        // Both ICCARD and NCCARD are opened, so either type can be presented for the same
        // transaction.
        params.addOpenCardType(OpenCardType.ICCARD);
        params.addOpenCardType(OpenCardType.NCCARD);
        return params;
    }

}
