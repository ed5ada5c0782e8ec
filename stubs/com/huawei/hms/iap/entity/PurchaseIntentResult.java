/*
 * Stand-in for the HMS IAP purchase intent result (com.huawei.hms.iap.entity), whose status holds
 * the checkout screen as its resolution.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
