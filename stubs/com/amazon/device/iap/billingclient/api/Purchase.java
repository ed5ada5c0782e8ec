/*
 * Stand-in for the Amazon Appstore billing client SDK (com.amazon.device.iap.billingclient.api), with
 * only the members BillingClientImplAmazon calls. It is not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore).
 */
package com.amazon.device.iap.billingclient.api;

/** An owned purchase, as its JSON. */
public class Purchase {
    private final String mOriginalJson;

    Purchase(String originalJson) {
        mOriginalJson = originalJson;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
