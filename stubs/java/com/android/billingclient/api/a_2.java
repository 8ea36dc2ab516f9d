package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient, under the names MyApp calls: e(ctx) newBuilder;
 * builder b() enablePendingPurchases, c(l) setListener, a() build; h(l) startConnection,
 * b() endConnection, c() isReady, f(type) queryPurchases, a(params, l) acknowledgePurchase.
 * It connects at once (h answers its listener with code 0 on the calling thread) and answers
 * unpaid: f gives code 0 and no purchase. Only a test can give it a purchase, through
 * addPurchaseForTest; acknowledging answers 0 for such a purchase's token, else 8 (not owned).
 */
public class a_2 {

    private static final List<Purchase> testPurchases = new ArrayList<Purchase>();

    private boolean ready = false;

    private a_2() {
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder b() {
            return this;
        }

        /** No purchase flow is ever started, so the purchases-updated listener is never called. */
        public Builder c(h1.f_2 listener) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }

    public void h(h1.c_2 listener) {
        ready = true;
        listener.a(new e_2(0));
    }

    public void b() {
        ready = false;
    }

    public boolean c() {
        return ready;
    }

    public Purchase.a_2 f(String type) {
        synchronized (testPurchases) {
            return new Purchase.a_2(0, new ArrayList<Purchase>(testPurchases));
        }
    }

    public void a(h1.a_2 params, h1.b_2 listener) {
        int code = 8;
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.c().equals(params.token)) {
                    code = 0;
                }
            }
        }
        listener.a(new e_2(code));
    }

    /** For tests only: every client's f(type) lists this purchase from now on. */
    public static void addPurchaseForTest(Purchase purchase) {
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
    }

    /** For tests only: drops the purchases given by addPurchaseForTest. */
    public static void clearPurchasesForTest() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }
}
