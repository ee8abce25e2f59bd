/*
 * Account types a transaction can use, starting with an unspecified default.
 */
package com.quavirex.poslib.utils;

public enum AccountType {
    DEFAULT_UNSPECIFIED,
    SAVINGS,
    CURRENT,
    CREDIT,
    UNIVERSAL_ACCOUNT,
    INVESTMENT_ACCOUNT
}
