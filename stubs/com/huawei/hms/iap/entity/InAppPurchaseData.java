/*
 * Stand-in for the HMS IAP purchase data (com.huawei.hms.iap.entity), parsed from the purchase
 * JSON.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final int purchaseState;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        purchaseState = new JSONObject(inAppPurchaseData).getInt("purchaseState");
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
