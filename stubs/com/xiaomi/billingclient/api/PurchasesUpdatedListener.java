/* Stand-in for the Xiaomi billing SDK's PurchasesUpdatedListener (the one method the client implements). */
package com.xiaomi.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
