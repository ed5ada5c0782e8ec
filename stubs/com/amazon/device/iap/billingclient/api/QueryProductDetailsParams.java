/*
 * Stand-in for the Amazon Appstore billing client SDK (com.amazon.device.iap.billingclient.api), with
 * only the members BillingClientImplAmazon calls. It is not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore).
 */
package com.amazon.device.iap.billingclient.api;

import java.util.List;

/** The products of one product details query. */
public class QueryProductDetailsParams {
    private List<Product> mProductList;

    List<Product> getProductList() {
        return mProductList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams mParams = new QueryProductDetailsParams();

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            mParams.mProductList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return mParams;
        }
    }

    /** One product to look up: its id and type. */
    public static class Product {
        private String mProductId;
        private String mProductType;

        String getProductId() {
            return mProductId;
        }

        String getProductType() {
            return mProductType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product mProduct = new Product();

            private Builder() {
            }

            public Builder setProductId(String productId) {
                mProduct.mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProduct.mProductType = productType;
                return this;
            }

            public Product build() {
                return mProduct;
            }
        }
    }
}
