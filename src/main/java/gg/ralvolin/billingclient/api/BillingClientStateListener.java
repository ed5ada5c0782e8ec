/*
 * Callbacks for the connection lifecycle: setup finished with an int response code, or the service
 * disconnected.
 */
package gg.ralvolin.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();
    void onBillingSetupFinished(int result);
}
