/*
 * Holds the inputs of one purchase launch, filled through its Builder. setSkuDetails copies the
 * sku id and type out of the given details so store clients can read them directly. The other
 * setters store optional values, and any value never set stays null or false.
 */
package gg.ralvolin.billingclient.api;

/**
 * What launchBillingFlow buys: the sku and its type, taken from the SkuDetails, and the optional
 * values the store clients read back.
 */
public class BillingFlowParams {
    private SkuDetails mSkuDetails;
    private String mSku;
    private String mSkuType;
    private String mOldSku;
    private String mDeveloperPayload;
    private String mObfuscatedAccountId;
    private boolean mVrPurchaseFlow;

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getSku() {
        return mSku;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public String getOldSku() {
        return mOldSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    /**
     * True when the flow asks for more than the plain buy intent carries.
     */
    public boolean hasExtraParams() {
        // Reports only the VR purchase flow flag; no other field affects it.
        return mVrPurchaseFlow;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            // Read at call time, so skuDetails must not be null; a later setSkuDetails call
            // overwrites all three fields.
            mParams.mSku = skuDetails.getSku();
            mParams.mSkuType = skuDetails.getType();
            return this;
        }

        public Builder setOldSku(String oldSku) {
            mParams.mOldSku = oldSku;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mParams.mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setVrPurchaseFlow(boolean vrPurchaseFlow) {
            mParams.mVrPurchaseFlow = vrPurchaseFlow;
            return this;
        }

        public BillingFlowParams build() {
            // Returns the builder's single instance rather than a copy, so setters called after
            // build still change the params already returned.
            return mParams;
        }
    }
}
