/*
 * Holds the amount-entry screen that the card-payment error dialogs act on.
 */
package com.quavirex.androidlite.payments_menu.transfer

class CardPaymentCompletion(val entry : TransferAmountEntry)
