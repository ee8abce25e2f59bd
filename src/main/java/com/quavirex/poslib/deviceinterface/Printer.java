/*
 * Declares printing a list of receipt lines, with the outcome reported through a callback, and
 * asking for the printer's current state.
 */
package com.quavirex.poslib.deviceinterface;

import com.quavirex.poslib.deviceinterface.printer.Printable;
import com.quavirex.poslib.deviceinterface.printer.PrinterState;

import java.util.List;

public interface Printer {

    void print(List<Printable> printables, PrinterCallback callback);

    PrinterState getPrinterStatus();

    interface PrinterCallback {
        void onNotifyPrinterStatus(PrinterState state);
    }
}
