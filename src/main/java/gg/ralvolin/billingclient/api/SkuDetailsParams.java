/*
 * Carries the sku ids of one sku details lookup, filled through its builder.
 */
package gg.ralvolin.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The product ids of one sku details lookup.
 */
public class SkuDetailsParams {
    private List<String> mSkusList;

    public List<String> getSkusList() {
        return mSkusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> mSkusList;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            // Copies the list, so later edits to the caller's list don't reach the params; a null
            // list throws NullPointerException from the ArrayList constructor.
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            // Params built from the same builder share this one copy.
            params.mSkusList = mSkusList;
            return params;
        }
    }
}
