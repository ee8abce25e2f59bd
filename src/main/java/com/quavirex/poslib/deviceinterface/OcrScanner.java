/*
 * Declares how to start and stop a scan; the callback interface declares no methods.
 */
package com.quavirex.poslib.deviceinterface;

public interface OcrScanner {

    void startScan(boolean continueScanning, boolean flashLightOn, ScannerCallback callback);

    void stopScan();

    interface ScannerCallback {
    }
}
