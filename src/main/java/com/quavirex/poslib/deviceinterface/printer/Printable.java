package com.quavirex.poslib.deviceinterface.printer;

/**
 * One line of a receipt.
 */
public class Printable {

    private final String text;

    public Printable(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
