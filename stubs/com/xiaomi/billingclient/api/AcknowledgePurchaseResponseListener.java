/* Stand-in for the Xiaomi billing SDK's AcknowledgePurchaseResponseListener (the one method the client implements). */
package com.xiaomi.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
