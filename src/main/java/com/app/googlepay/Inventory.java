package com.app.googlepay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Represents an inventory of Product details and Purchase objects.
 */
public class Inventory {
    /**
     * Keyed by product id. Adding details for an id that is already present replaces the earlier
     * entry.
     */
    Map<String,SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    /**
     * Keyed by SKU, so only one purchase per SKU is kept; a later addPurchase for the same SKU
     * replaces it.
     */
    Map<String,Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {}

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /** Returns purchase information for a given product, or null if there is no purchase. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** Returns whether or not there exists a purchase of the given product. */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Returns whether or not details about the given product are available. */
    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory. This just modifies the Inventory object locally
     * and has no effect on the server!
     */
    public void erasePurchase(String sku) {
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    /** Returns a list of all owned product IDs. */
    List<String> getAllPurchasedSkus() {
        // Returns a new list, so changing it leaves the inventory untouched.
        return new ArrayList<String>(purchaseMap.keySet());
    }
    /** Returns a list of all owned product IDs of a given type */
    List<String> getPurchasedSkusOfType(String itemType) {
        List<String> result = new ArrayList<String>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    /** Returns a list of all purchases. */
    List<Purchase> getAllPurchases() {
        // Returns a new list of the stored purchases. GooglePayManager passes this list to
        // consumeMultiAsync.
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
