// Stand-in for the Play Billing library (com.android.billingclient.api), written for this project from the app's calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A store that answers unpaid: setup succeeds, product details come back for what was asked,
 * but every billing flow ends cancelled with no purchases. Callbacks arrive on the main looper;
 * those still pending when endConnection() is called are dropped.
 *
 * Test seam: {@link #flowOutcome} decides how a billing flow ends. Tests may replace it with an
 * implementation that returns a Purchase; that purchase's token can then be acknowledged and
 * consumed (answer OK). Tests should put {@link #UNPAID} back afterwards.
 */
public class BillingClient {

    /** Decides the outcome of launchBillingFlow. */
    public interface FlowOutcome {
        /** @return the purchase the flow produced, or null when the user did not pay. */
        Purchase purchase(String productId, String productType);
    }

    /** Default outcome: nothing is ever paid. */
    public static final FlowOutcome UNPAID = (productId, productType) -> null;

    /** The outcome used by every client's launchBillingFlow. Replaced only by tests. */
    public static volatile FlowOutcome flowOutcome = UNPAID;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
        private ProductType() {}
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
        private BillingResponseCode() {}
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Purchases from this client's flows not yet consumed, each with its product type. */
    private final Map<Purchase, String> owned = new LinkedHashMap<>();
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    private void post(Runnable r) {
        mainHandler.post(() -> {
            if (!ended)
                r.run();
        });
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private Purchase findOwned(String token) {
        for (Purchase p : owned.keySet())
            if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(token))
                return p;
        return null;
    }

    public void startConnection(BillingClientStateListener listener) {
        ended = false;
        post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ended = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList)
            details.add(new ProductDetails(p.productId, p.productType));
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = null;
        String type = null;
        if (!params.productDetailsParamsList.isEmpty()) {
            ProductDetails d = params.productDetailsParamsList.get(0).productDetails;
            type = d.productType;
            bought = flowOutcome.purchase(d.productId, d.productType);
        }
        if (bought == null) {
            post(() -> {
                if (purchasesListener != null)
                    purchasesListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "Purchase not made (stand-in store)"), null);
            });
        } else {
            final Purchase p = bought;
            synchronized (owned) {
                owned.put(p, type);
            }
            post(() -> {
                if (purchasesListener != null) {
                    List<Purchase> list = new ArrayList<>();
                    list.add(p);
                    purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase p;
        synchronized (owned) {
            p = findOwned(params.purchaseToken);
            if (p != null)
                p.acknowledged = true;
        }
        BillingResult r = p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase p;
        synchronized (owned) {
            p = findOwned(params.purchaseToken);
            if (p != null)
                owned.remove(p);
        }
        BillingResult r = p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        String token = params.purchaseToken;
        post(() -> listener.onConsumeResponse(r, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (owned) {
            for (Map.Entry<Purchase, String> e : owned.entrySet())
                if (e.getValue() != null && e.getValue().equals(params.productType))
                    found.add(e.getKey());
        }
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }
}
