/*
 * Lists the two states a printer callback or status query can report.
 */
package com.quavirex.poslib.deviceinterface.printer;

public enum PrinterState {
    NO_PRINTER_FOUND, NO_PAPER
}
