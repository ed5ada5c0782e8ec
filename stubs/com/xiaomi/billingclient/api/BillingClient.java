/*
 * Stand-in for the Xiaomi store's billing client (com.xiaomi.billingclient.api). It is not the
 * store: it answers from the shared stand-in store (standin.StandInStore) and reports every result
 * on the main thread. On the unpaid store a purchase flow ends as the user cancelling (code 1), with
 * nothing owned.
 */
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInStore;

public class BillingClient {
    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        mMain.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(0, "Setup finished"));
        });
    }

    /** Closes the client: nothing posted is reported any more. */
    public void endConnection() {
        mReady = false;
        mMain.removeCallbacksAndMessages(null);
    }

    /** The store supports subscriptions when its catalog lists any. */
    public boolean supportSubscription() {
        return mReady && !StandInStore.products("subs").isEmpty();
    }

    /**
     * Takes the payment at once; the store keeps the flow's account id as the purchase's payload.
     * The outcome goes to the client's listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(-1, "Service disconnected");
        }
        String sku = params.getSkuDetails().getSku();
        if (StandInStore.product(sku) == null) {
            return new BillingResult(4, "Item unavailable: " + sku);
        }
        StandInStore.Owned owned = StandInStore.buy(sku, params.getObfuscatedAccountId());
        List<Purchase> purchases = new ArrayList<>();
        if (owned != null) {
            purchases.add(new Purchase(owned, mContext.getPackageName()));
        }
        BillingResult result = owned == null ? new BillingResult(1, "User canceled") : new BillingResult(0, "Purchased");
        mMain.post(() -> mListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(0, "Flow launched");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            StandInStore.Product product = StandInStore.product(sku);
            if (product != null && product.type.equals(params.getType())) {
                details.add(SkuDetails.of(product));
            }
        }
        mMain.post(() -> listener.onSkuDetailsResponse(result(), mReady ? details : null));
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (StandInStore.Owned owned : StandInStore.owned(type)) {
            purchases.add(new Purchase(owned, mContext.getPackageName()));
        }
        mMain.post(() -> listener.onQueryPurchasesResponse(result(), mReady ? purchases : null));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mMain.post(() -> listener.onConsumeResponse(
                !mReady ? result() : new BillingResult(StandInStore.consume(purchaseToken) ? 0 : 8, ""), purchaseToken));
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        mMain.post(() -> listener.onAcknowledgePurchaseResponse(
                !mReady ? result() : new BillingResult(StandInStore.acknowledge(purchaseToken) ? 0 : 8, "")));
    }

    /** OK when connected, else SERVICE_DISCONNECTED (-1). */
    private BillingResult result() {
        return mReady ? new BillingResult(0, "") : new BillingResult(-1, "Service disconnected");
    }
}
