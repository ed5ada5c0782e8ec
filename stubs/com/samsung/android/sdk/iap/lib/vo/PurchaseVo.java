/*
 * Stand-in for a Samsung purchase, read from the purchase JSON that IapHelper (the stand-in) writes
 * for a stand-in store purchase (keys itemId, purchaseId, orderId, passThroughParam).
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVo {
    private final String mItemId;
    private final String mPurchaseId;
    private final String mOrderId;
    private final String mPassThroughParam;

    public PurchaseVo(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        mItemId = json.getString("itemId");
        mPurchaseId = json.getString("purchaseId");
        mOrderId = json.getString("orderId");
        mPassThroughParam = json.optString("passThroughParam");
    }

    public String getItemId() {
        return mItemId;
    }

    public String getPurchaseId() {
        return mPurchaseId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPassThroughParam() {
        return mPassThroughParam;
    }
}
