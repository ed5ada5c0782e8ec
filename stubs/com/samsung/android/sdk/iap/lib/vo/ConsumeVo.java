/*
 * Stand-in for one entry of a Samsung consume result: the status of one purchase id, 0 when
 * IapHelper (the stand-in) consumed it in the stand-in store.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final int mStatusCode;

    public ConsumeVo(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
