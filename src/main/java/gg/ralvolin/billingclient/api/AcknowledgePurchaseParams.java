/*
 * Carries the purchase token for an acknowledge request, built through newBuilder because the
 * builder constructor is private; build copies the builder's token into a fresh object read by
 * getPurchaseToken.
 */
package gg.ralvolin.billingclient.api;

public class AcknowledgePurchaseParams {

    private String mPurchaseToken;

    public static class Builder {

        private String mPurchasetoken;

        private Builder() {
        }

        /**
         * Despite its name, this stores the token, and it throws RuntimeException if a non-null
         * token is already held.
         */
        public  Builder getPurchaseToken(String purchaseToken) {
            if (mPurchasetoken != null) {
                throw new RuntimeException("Purchase token is already set");
            }
            mPurchasetoken = purchaseToken;
            return this;
        }

        /**
         * Overwrites any earlier token without checking.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            mPurchasetoken = purchaseToken;
            return this;
        }

        /**
         * Each call returns a new object with the current token, null if none was set.
         */
        public AcknowledgePurchaseParams build() {
            AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
            acknowledgePurchaseParams.mPurchaseToken = mPurchasetoken;
            return acknowledgePurchaseParams;
        }
    }

    @Override
    public String toString() {
        return "AcknowledgePurchaseParams{" +
                "mPurchaseToken='" + mPurchaseToken + '\'' +
                '}';
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
