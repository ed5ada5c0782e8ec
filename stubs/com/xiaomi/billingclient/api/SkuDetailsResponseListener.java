/* Stand-in for the Xiaomi billing SDK's SkuDetailsResponseListener (the one method the client implements). */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
