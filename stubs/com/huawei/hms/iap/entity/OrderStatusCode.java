/*
 * Stand-in for the HMS IAP return codes (com.huawei.hms.iap.entity), those the code reads.
 */
package com.huawei.hms.iap.entity;

public class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
}
