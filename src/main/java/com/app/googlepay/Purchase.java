/*
 * Parses the store's purchase JSON once, at construction, into plain fields, and keeps the raw
 * JSON text and its signature unchanged beside them. Only the item type and product id have
 * getters; the other fields are package-visible.
 */
package com.app.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON (product, order, token, payload) and signature.
 * itemType is IabHelper.ITEM_TYPE_INAPP or ITEM_TYPE_SUBS itself.
 */
public class Purchase {

    String itemType;
    String orderId;
    String sku;
    String token;
    String developerPayload;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // The JSONObject constructor throws JSONException on malformed text, so no Purchase is
        // built from bad data. optString returns an empty string for a missing key instead of
        // null.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // The token is read from "token" and falls back to "purchaseToken" when that key is
        // absent; it is empty when neither key is present.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
