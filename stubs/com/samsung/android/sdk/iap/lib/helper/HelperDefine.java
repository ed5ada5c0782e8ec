/*
 * Stand-in for the Samsung IAP helper's constants: only the operation mode that
 * BillingClientSamsung sets. IapHelper keeps it; the stand-in store answers the same in any mode.
 */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION
    }
}
