/*
 * Stand-in for the HMS IAP consume result (com.huawei.hms.iap.entity), given when an owned
 * purchase was consumed.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
