/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

import org.json.JSONObject;

/** One listed product; its JSON carries the keys that SkuDetails reads. */
public class ProductDetail {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    ProductDetail(JSONObject json) {
        mOriginalJson = json.toString();
        mParsedJson = json;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getProductId() {
        return mParsedJson.optString("productId");
    }

    public String getType() {
        return mParsedJson.optString("type");
    }

    public String getTitle() {
        return mParsedJson.optString("title");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public String getPriceAmountMicros() {
        return mParsedJson.optString("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return mParsedJson.optString("subscriptionPeriod");
    }

    @Override
    public String toString() {
        return "ProductDetail: " + mOriginalJson;
    }
}
