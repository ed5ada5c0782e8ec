/* Stand-in for the Xiaomi billing SDK's purchase: one owned purchase of the shared stand-in store. */
package com.xiaomi.billingclient.api;

import java.util.Collections;
import java.util.List;

import standin.StandInStore;

public class Purchase {
    private final StandInStore.Owned mOwned;
    private final String mPackageName;

    Purchase(StandInStore.Owned owned, String packageName) {
        mOwned = owned;
        mPackageName = packageName;
    }

    public String getOrderId() {
        return mOwned.orderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /** 1: purchased (the stand-in store has no pending purchases). */
    public int getPurchaseState() {
        return 1;
    }

    public long getPurchaseTime() {
        return mOwned.purchaseTime;
    }

    public String getPurchaseToken() {
        return mOwned.purchaseToken;
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }

    public List<String> getSkus() {
        return Collections.singletonList(mOwned.product.productId);
    }

    public String getDeveloperPayload() {
        return mOwned.developerPayload;
    }

    public boolean isAcknowledged() {
        return mOwned.acknowledged;
    }

    public boolean isAutoRenewing() {
        return "subs".equals(mOwned.product.type);
    }
}
