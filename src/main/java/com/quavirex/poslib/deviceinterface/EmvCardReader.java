package com.quavirex.poslib.deviceinterface;

import android.bluetooth.BluetoothDevice;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvTransactionType;

/**
 * A card reader that runs an EMV transaction up to the online request, then finishes it with the
 * host's answer.
 */
public interface EmvCardReader {

    /**
     * Amounts in minor units.
     */
    void beginEMVTransaction(BluetoothDevice bluetoothDevice, long amount, long additionalAmount,
                             EmvTransactionType transactionType, EmvCallback callback);

    void executeEmvOnlineResponse(String hostResponseCode, String issuerAuthData_91, String issuerScript_71,
                                  String issuerScript_72);

    interface EmvCallback {
        void onRequestOnlineProcessing(EmvCard emvCard);

        void onNotifyEmvStatus(Status status);
    }

    class Status {
        private final DeviceState state;
        private final String message;

        public Status(DeviceState state, String message) {
            this.state = state;
            this.message = message;
        }

        public DeviceState getState() {
            return state;
        }

        public String getMessage() {
            return message;
        }
    }
}
