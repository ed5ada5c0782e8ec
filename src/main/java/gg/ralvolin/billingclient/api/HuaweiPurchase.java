/*
 * Purchase subtype that keeps a parsed copy of the purchase JSON and reads token, period and
 * expiry from it, with defaults for missing keys. Equality compares both the original JSON and the
 * signature, while the hash uses the JSON alone, which stays consistent because equal objects
 * share that JSON.
 */
package gg.ralvolin.billingclient.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPurchase extends Purchase {

    private JSONObject mParsedJson;

    public HuaweiPurchase(String jsonPurchaseInformation, String signature) throws JSONException {
        super(jsonPurchaseInformation, signature);
        mParsedJson = new JSONObject(jsonPurchaseInformation);
    }
    public HuaweiPurchase(String skuType, String jsonPurchaseInformation, String signatureAlgorithm, String signature) throws JSONException {
        super(skuType, jsonPurchaseInformation, signatureAlgorithm, signature);
    }

    @Override
    public String getPurchaseToken() {
        // optString gives an empty string when the key is missing.
        return mParsedJson.optString("purchaseToken");
    }

    @Override
    public String getSubscriptionPeriod() {
        // A missing daysLasted yields Integer.MIN_VALUE widened to long, so the result reads
        // "-2147483648".
        return String.valueOf(mParsedJson.optLong("daysLasted", Integer.MIN_VALUE));
    }

    @Override
    public long getSubscriptionPurchaseDateMillis() {
        // Always 0; no purchase date is read from the JSON.
        return 0;
    }

    @Override
    public long getExpiryTimeMillis() {
        // Like the period, a missing expirationDate falls back to Integer.MIN_VALUE.
        return mParsedJson.optLong("expirationDate", Integer.MIN_VALUE);
    }

    @Override
    public String getSubscriptionStatus() {
        return super.getSubscriptionStatus();
    }

    @Override
    public boolean isAcknowledged() {
        return super.isAcknowledged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HuaweiPurchase)) return false;
        HuaweiPurchase that = (HuaweiPurchase) o;
        return TextUtils.equals(getOriginalJson(), that.getOriginalJson())
                && TextUtils.equals(getSignature(), that.getSignature());
    }

    @Override
    public int hashCode() {
        return getOriginalJson().hashCode();
    }
}
