/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

/** The purchase to acknowledge, with its developer payload. */
public class AcknowledgeParams {
    PurchaseData mPurchaseData;
    String mDeveloperPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgeParams mParams = new AcknowledgeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) {
            mParams.mPurchaseData = purchaseData;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public AcknowledgeParams build() {
            return mParams;
        }
    }
}
