/* Stand-in for the Xiaomi billing SDK's purchase flow parameters: the product and the account id. */
package com.xiaomi.billingclient.api;

/**
 * Holds the product and account id that launchBillingFlow reads; build returns the builder's own
 * instance, not a copy.
 */
public class BillingFlowParams {
    private SkuDetails mSkuDetails;
    private String mObfuscatedAccountId;

    SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mParams.mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
