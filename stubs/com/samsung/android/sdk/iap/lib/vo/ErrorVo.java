/*
 * Stand-in for the Samsung IAP result status: IapHelper (the stand-in) passes 0 for success and a
 * non-zero code otherwise.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int mErrorCode;

    public ErrorVo(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
