// Stand-in for the Play Billing library (com.android.billingclient.api), written for this project from the app's calls.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain-field purchase with a public constructor; the library builds a Purchase from purchase JSON
 * and a signature instead.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        private PurchaseState() {}
    }

    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    volatile boolean acknowledged;

    /** For tests' BillingClient.FlowOutcome implementations; starts unacknowledged. */
    public Purchase(String productId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        products.add(productId);
        return products;
    }
}
