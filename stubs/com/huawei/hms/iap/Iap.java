/*
 * Stand-in for the HMS IAP entry point (com.huawei.hms.iap): hands out the stand-in IapClient.
 */
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
