/*
 * Callback with a sku details lookup's response code and details.
 */
package gg.ralvolin.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
