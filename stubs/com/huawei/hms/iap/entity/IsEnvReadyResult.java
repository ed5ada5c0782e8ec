/*
 * Stand-in for the HMS IAP environment check result (com.huawei.hms.iap.entity), given when the
 * environment is ready.
 */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
