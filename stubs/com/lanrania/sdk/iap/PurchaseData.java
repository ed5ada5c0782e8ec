/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

import org.json.JSONObject;

/** One owned purchase; its JSON carries the keys that Purchase reads. */
public class PurchaseData {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    PurchaseData(JSONObject json, String signature) {
        mOriginalJson = json.toString();
        mSignature = signature;
        mParsedJson = json;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mParsedJson.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "PurchaseData: " + mOriginalJson;
    }
}
