/*
 * Stand-in for the HMS IAP failure (com.huawei.hms.iap): a failed IapClient task carries its status,
 * as the HMS ApiException it is.
 */
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {

    public IapApiException(Status status) {
        super(status);
    }
}
