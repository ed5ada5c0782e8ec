/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

/** What one purchase flow buys. */
public class PurchaseFlowParams {
    String mProductId;
    String mProductType;
    String mDeveloperPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams mParams = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            mParams.mProductId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return mParams;
        }
    }
}
