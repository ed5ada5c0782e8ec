/* Stand-in for the Xiaomi billing SDK's PurchasesResponseListener (the one method the client implements). */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
