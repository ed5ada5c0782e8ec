/*
 * Stand-in for the Amazon Appstore billing client SDK (com.amazon.device.iap.billingclient.api), with
 * only the members BillingClientImplAmazon calls. It is not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore).
 */
package com.amazon.device.iap.billingclient.api;

/** The token of the purchase to acknowledge. */
public class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
