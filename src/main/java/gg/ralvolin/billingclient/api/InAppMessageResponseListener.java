package gg.ralvolin.billingclient.api;

/**
 * Listener type of showInAppMessages; no client calls it back.
 */
public interface InAppMessageResponseListener {
}
