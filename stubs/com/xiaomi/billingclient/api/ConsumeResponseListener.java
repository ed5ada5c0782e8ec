/* Stand-in for the Xiaomi billing SDK's ConsumeResponseListener (the one method the client implements). */
package com.xiaomi.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
