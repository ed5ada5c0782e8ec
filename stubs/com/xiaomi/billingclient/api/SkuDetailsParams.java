/* Stand-in for the Xiaomi billing SDK's product lookup: the product ids and their type. */
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ids and type that querySkuDetailsAsync matches; setSkusList copies its list, and build
 * returns the builder's own instance.
 */
public class SkuDetailsParams {
    private List<String> mSkusList;
    private String mType;

    List<String> getSkusList() {
        return mSkusList;
    }

    String getType() {
        return mType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
