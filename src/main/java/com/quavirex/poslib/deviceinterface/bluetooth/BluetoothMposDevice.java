/*
 * Turns a callback-driven card reader and printer into the RxJava streams of the two interactor
 * interfaces. On subscription, startEmvTransaction hands the subclass's beginEMVTransaction the
 * first bonded Bluetooth device whose name allowedDevices lists. The Single completes with the
 * card at the online-request step and fails on a FAILED status. Every status also goes to one
 * shared subject, which observeStatus exposes. Once the Single has emitted, the caller passes the
 * host's answer through processOnlineResponse. print wraps the callback-based print the same way.
 */
package com.quavirex.poslib.deviceinterface.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvTransactionType;
import com.quavirex.poslib.deviceinterface.DeviceState;
import com.quavirex.poslib.deviceinterface.EmvCardReader;
import com.quavirex.poslib.deviceinterface.OcrScanner;
import com.quavirex.poslib.deviceinterface.Printer;
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor;
import com.quavirex.poslib.deviceinterface.interactors.PrinterInteractor;
import com.quavirex.poslib.deviceinterface.printer.Printable;
import com.quavirex.poslib.deviceinterface.printer.PrinterState;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.subjects.PublishSubject;

/**
 * A card reader and printer reached over Bluetooth. It runs on the bonded device whose name
 * allowedDevices() lists, and turns the reader's callbacks into the interactors' streams.
 */
public abstract class BluetoothMposDevice implements EmvCardReader, Printer, OcrScanner, EmvInteractor, PrinterInteractor {

    /**
     * Shared by every transaction started on this instance. A PublishSubject has no replay, so a
     * caller must subscribe before starting a transaction to see its first statuses.
     */
    private final PublishSubject<Status> statuses = PublishSubject.create();

    public BluetoothMposDevice(Activity activity) {
    }

    /**
     * Names of the Bluetooth devices this reader may be.
     */
    public abstract List<String> allowedDevices();

    @Override
    public Single<EmvCard> startEmvTransaction(final long amount, final long additionalAmount,
                                               final EmvTransactionType transactionType) {
        // Nothing reaches the reader until something subscribes, and each subscription starts a
        // new reader transaction.
        return Single.create(new SingleOnSubscribe<EmvCard>() {
            @Override
            public void subscribe(final SingleEmitter<EmvCard> emitter) {
                // pairedDevice returns null when there is no adapter or no bonded device has an
                // allowed name, and that null is passed to the reader unchanged.
                beginEMVTransaction(pairedDevice(), amount, additionalAmount, transactionType, new EmvCallback() {
                    @Override
                    public void onRequestOnlineProcessing(EmvCard emvCard) {
                        // The Single ends here. Later callbacks for this transaction still feed
                        // the status subject but cannot emit on this Single again.
                        emitter.onSuccess(emvCard);
                    }

                    @Override
                    public void onNotifyEmvStatus(Status status) {
                        // Forwarded before the FAILED check, so observers of observeStatus see the
                        // failing status as well.
                        statuses.onNext(status);
                        if (status.getState() == DeviceState.FAILED) {
                            // tryOnError drops a FAILED status that arrives after the card was
                            // emitted, and a second FAILED. Plain onError would send those to
                            // RxJava's global error handler.
                            emitter.tryOnError(new RuntimeException(status.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void processOnlineResponse(String responseCode, String issuerAuthData91, String issuerScript71, String issuerScript72) {
        executeEmvOnlineResponse(responseCode, issuerAuthData91, issuerScript71, issuerScript72);
    }

    @Override
    public Observable<Status> observeStatus() {
        // A hot stream that carries statuses from every transaction started on this instance.
        return statuses;
    }

    @Override
    public Single<PrinterState> print(final List<Printable> printables) {
        return Single.create(new SingleOnSubscribe<PrinterState>() {
            @Override
            public void subscribe(final SingleEmitter<PrinterState> emitter) {
                // Calls the callback overload that the subclass implements. The first reported
                // state completes the Single, and any later states are ignored.
                print(printables, new PrinterCallback() {
                    @Override
                    public void onNotifyPrinterStatus(PrinterState state) {
                        emitter.onSuccess(state);
                    }
                });
            }
        });
    }

    /**
     * The first bonded device whose name is allowed, or null.
     */
    private BluetoothDevice pairedDevice() {
        // getDefaultAdapter returns null on hardware without Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Matches the exact device name. When several bonded devices are allowed, the
                // iteration order of the bonded set decides which one is used.
                if (allowedDevices().contains(device.getName())) {
                    return device;
                }
            }
        }
        return null;
    }
}
