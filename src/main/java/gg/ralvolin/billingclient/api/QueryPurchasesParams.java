/*
 * Carries the product type of one owned-purchases query, set through its builder; an unset type
 * stays null.
 */
package gg.ralvolin.billingclient.api;

/**
 * The product type of one owned-purchases query.
 */
public class QueryPurchasesParams {
    private String mProductType;

    public String getProductType() {
        return mProductType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mProductType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // Each build returns a new object, so later setProductType calls leave params already
            // built unchanged.
            QueryPurchasesParams params = new QueryPurchasesParams();
            params.mProductType = mProductType;
            return params;
        }
    }
}
