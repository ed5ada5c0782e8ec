package gg.ralvolin.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a product, read from the JSON that the store clients write (productId, type, price,
 * price_amount_micros, price_currency_code, title, description, rewardToken).
 */
public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this(jsonSkuDetails, Constants.NOWGG);
    }

    /**
     * The store type names the store that wrote the JSON; the keys are the same for every store.
     */
    public SkuDetails(String jsonSkuDetails, String storeType) throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mParsedJson = new JSONObject(mOriginalJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getType() {
        return mParsedJson.optString("type");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mParsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }

    public String getTitle() {
        return mParsedJson.optString("title");
    }

    public String getDescription() {
        return mParsedJson.optString("description");
    }

    public String getSubscriptionPeriod() {
        return mParsedJson.optString("subscriptionPeriod");
    }

    public String getIntroductoryPrice() {
        return mParsedJson.optString("introductoryPrice");
    }

    /**
     * Reads "0" when the store gave no introductory price, so the value always parses as a number.
     */
    public String getIntroductoryPriceAmountMicros() {
        return mParsedJson.optString("introductoryPriceAmountMicros", "0");
    }

    public boolean isRewarded() {
        return mParsedJson.optBoolean("rewardToken");
    }

    public String rewardToken() {
        return mParsedJson.optString("rewardToken");
    }

    public List<String> getBenefits() {
        List<String> benefits = new ArrayList<>();
        JSONArray array = mParsedJson.optJSONArray("benefits");
        for (int i = 0; array != null && i < array.length(); i++) {
            benefits.add(array.optString(i));
        }
        return benefits;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }

    /**
     * The response code and details of one product lookup.
     */
    public static class SkuDetailsResult {
        private final int mResponseCode;
        private final List<SkuDetails> mSkuDetailsList;

        public SkuDetailsResult(int responseCode, List<SkuDetails> skuDetailsList) {
            mResponseCode = responseCode;
            mSkuDetailsList = skuDetailsList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<SkuDetails> getSkuDetailsList() {
            return mSkuDetailsList;
        }
    }
}
