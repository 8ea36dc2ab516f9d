package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult: a() is the response code (0 OK).
 */
public class e_2 {

    private final int code;

    public e_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
