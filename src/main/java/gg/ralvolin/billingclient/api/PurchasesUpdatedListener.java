/*
 * Callback with a response code and purchases; BillingBroadcastManager calls it once per store
 * broadcast, possibly with a null list.
 */
package gg.ralvolin.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
