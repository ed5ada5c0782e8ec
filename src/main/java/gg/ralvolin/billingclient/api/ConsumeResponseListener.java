/*
 * Callback with a consume's response code and the purchase token it concerns.
 */
package gg.ralvolin.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
