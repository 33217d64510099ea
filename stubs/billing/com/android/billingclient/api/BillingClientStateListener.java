// Stand-in for the Play Billing library (com.android.billingclient.api), written for this project from the app's calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
