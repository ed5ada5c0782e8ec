/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

/** The response code and message of one call. */
public class IapResult {
    private final int mResponseCode;
    private final String mMessage;

    IapResult(int responseCode, String message) {
        mResponseCode = responseCode;
        mMessage = message;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "IapResult{" + mResponseCode + ", " + mMessage + "}";
    }
}
