/*
 * Carries the amounts and account type a transaction starts with. The String and int constructors
 * convert their account-type argument through Utilities and then delegate to the main constructor.
 * All three fields stay changeable through setters.
 */
package com.quavirex.poslib.utils;

public class InputData {
    /**
     * Amounts are longs and are not checked for sign or range here.
     */
    private long amount, additionalAmount;
    private AccountType accountType;

    public InputData(long amount, long additionalAmount, AccountType accountType) {
        this.amount = amount;
        this.additionalAmount = additionalAmount;
        this.accountType = accountType;
    }

    /**
     * How the text maps to an AccountType is left entirely to Utilities.parseStringAccountType.
     */
    public InputData(long amount, long additionalAmount, String accountType) {
        this(amount, additionalAmount, Utilities.parseStringAccountType(accountType));
    }

    public InputData(long amount, long additionalAmount, int accountType) {
        this(amount, additionalAmount, Utilities.parseIntAccountType(accountType));
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAdditionalAmount() {
        return additionalAmount;
    }

    public void setAdditionalAmount(long additionalAmount) {
        this.additionalAmount = additionalAmount;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }
}
