/*
 * Callback carrying the response code of one purchase acknowledgement.
 */
package gg.ralvolin.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(int responseCode);
}
