/*
 * Parses the JSON text once in the constructor, so a malformed text throws JSONException there,
 * and each getter then reads one field, giving a default when it is absent.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase, under the names MyApp calls: e() skus, b() state,
 * d() signature, a() original JSON, f() acknowledged, c() token. Made from a JSON text and its
 * signature; it reads "productIds" (array of strings), "purchaseState" (int, given back as is by
 * b(): 1 purchased), "purchaseToken" and "acknowledged" (boolean). Only tests make one.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public ArrayList<String> e() {
        ArrayList<String> skus = new ArrayList<String>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public int b() {
        return json.optInt("purchaseState");
    }

    public String d() {
        return signature;
    }

    public String a() {
        return originalJson;
    }

    public boolean f() {
        return json.optBoolean("acknowledged");
    }

    public String c() {
        return json.optString("purchaseToken");
    }

    /** Stand-in for Play Billing's PurchasesResult: c() response code, b() the purchases. */
    public static class a_2 {

        private final int code;
        private final List<Purchase> purchases;

        public a_2(int code, List<Purchase> purchases) {
            this.code = code;
            this.purchases = purchases;
        }

        public int c() {
            return code;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }
}
