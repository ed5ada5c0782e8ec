/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

import java.util.List;

/** The product type and ids of one product lookup. */
public class ProductDetailsParams {
    String mProductType;
    List<String> mProductIdList;

    public static class Builder {
        private final ProductDetailsParams mParams = new ProductDetailsParams();

        public Builder setProductType(String productType) {
            mParams.mProductType = productType;
            return this;
        }

        public Builder setProductIdList(List<String> productIdList) {
            mParams.mProductIdList = productIdList;
            return this;
        }

        public ProductDetailsParams build() {
            return mParams;
        }
    }
}
