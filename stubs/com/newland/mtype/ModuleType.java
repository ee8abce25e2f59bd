/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype;

public enum ModuleType {
    COMMON_LCD, COMMON_EMV, COMMON_PININPUT, COMMON_PRINTER, COMMON_CARDREADER, COMMON_KEYBOARD, COMMON_SWIPER,
    COMMON_ICCARD, COMMON_QPBOC, COMMON_RFCARD, COMMON_BUZZER
}
