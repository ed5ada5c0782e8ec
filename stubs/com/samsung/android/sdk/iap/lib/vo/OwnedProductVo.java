/*
 * Stand-in for one owned item in a Samsung owned list: IapHelper (the stand-in) fills it with the
 * purchase JSON that PurchaseVo reads.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private final String mJsonString;

    public OwnedProductVo(String jsonString) {
        mJsonString = jsonString;
    }

    public String getJsonString() {
        return mJsonString;
    }
}
