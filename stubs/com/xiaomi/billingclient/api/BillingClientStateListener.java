/* Stand-in for the Xiaomi billing SDK's BillingClientStateListener (the two methods the client implements). */
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
