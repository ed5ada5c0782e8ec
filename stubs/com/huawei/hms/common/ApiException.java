/*
 * Stand-in for the HMS call failure (com.huawei.hms.common): a failed HMS task carries its status.
 * The IAP client's IapApiException is one of these.
 */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusMessage());
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
