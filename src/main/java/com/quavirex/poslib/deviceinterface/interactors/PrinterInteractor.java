package com.quavirex.poslib.deviceinterface.interactors;

import com.quavirex.poslib.deviceinterface.printer.Printable;
import com.quavirex.poslib.deviceinterface.printer.PrinterState;

import java.util.List;

import io.reactivex.Single;

/**
 * The device's printer as the screens use it.
 */
public interface PrinterInteractor {

    /**
     * Prints the lines and emits the state the printer reports.
     */
    Single<PrinterState> print(List<Printable> printables);
}
