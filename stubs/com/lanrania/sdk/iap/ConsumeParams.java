/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

/** The purchase to consume, with its developer payload. */
public class ConsumeParams {
    PurchaseData mPurchaseData;
    String mDeveloperPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) {
            mParams.mPurchaseData = purchaseData;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}
