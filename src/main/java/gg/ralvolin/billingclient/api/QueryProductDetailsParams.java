/*
 * Carries the products of one product details query, built through nested builders; each Product
 * holds an id and a type. Any builder value that is never set stays null.
 */
package gg.ralvolin.billingclient.api;

import java.util.List;

/**
 * The products of one product details query.
 */
public class QueryProductDetailsParams {
    private List<Product> mProductList;

    public List<Product> getProductList() {
        return mProductList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> mProductList;

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            mProductList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            QueryProductDetailsParams params = new QueryProductDetailsParams();
            // Copies the list reference, not the list, so later changes the caller makes to that
            // list show in every params built from it.
            params.mProductList = mProductList;
            return params;
        }
    }

    /**
     * One product to look up: its id and type.
     */
    public static class Product {
        private String mProductId;
        private String mProductType;

        public String getProductId() {
            return mProductId;
        }

        public String getProductType() {
            return mProductType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String mProductId;
            private String mProductType;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProductType = productType;
                return this;
            }

            /**
             * Each build returns a new Product with the builder's current values, so one builder
             * can produce several products by changing the id between builds.
             */
            public Product build() {
                Product product = new Product();
                product.mProductId = mProductId;
                product.mProductType = mProductType;
                return product;
            }
        }
    }
}
