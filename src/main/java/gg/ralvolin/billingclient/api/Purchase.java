/*
 * Wraps one purchase's JSON text and signature. The constructor parses the text once, and each
 * getter answers from the parsed object. BillingHelper.extractPurchases builds these from result
 * bundles and drops entries whose JSON fails to parse.
 */
package gg.ralvolin.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An in-app purchase read from the store's purchase JSON, with the signature the store gave it.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Parsed eagerly, so malformed text throws JSONException here rather than later in a
        // getter.
        mParsedJson = new JSONObject(mOriginalJson);
    }

    public Purchase(String skuType, String jsonPurchaseInfo, String signatureAlgorithm, String signature) throws JSONException {
        // Delegates to the two-argument constructor, so only the JSON and the signature are kept.
        this(jsonPurchaseInfo, signature);
    }

    public String getOrderId() {
        // A missing key reads as "" through optString, 0 through optLong and false through
        // optBoolean, never as null.
        return mParsedJson.optString("orderId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mParsedJson.optString("developerPayload");
    }

    public boolean isAcknowledged() {
        return mParsedJson.optBoolean("isAcknowledged");
    }

    public String getSubscriptionPeriod() {
        return mParsedJson.optString("subscriptionPeriod");
    }

    public long getSubscriptionPurchaseDateMillis() {
        return mParsedJson.optLong("subscriptionPurchaseDate");
    }

    public long getExpiryTimeMillis() {
        return mParsedJson.optLong("expiryTime");
    }

    public String getSubscriptionStatus() {
        return mParsedJson.optString("subscriptionStatus");
    }

    public String getOriginalJson() {
        // Returns the text exactly as given, not reserialized from the parsed object.
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }

    /**
     * The response code and purchases of one owned-items query.
     */
    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            // The list reference is kept as given, not copied.
            mPurchaseList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
