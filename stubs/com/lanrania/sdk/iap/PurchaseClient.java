/*
 * Stand-in for the ONE store purchase client SDK (com.lanrania.sdk.iap), only the members that
 * BillingClientImplOneStore calls. It answers from the shared stand-in store (standin.StandInStore).
 */
package com.lanrania.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInStore;

/**
 * The purchase client: connects at once (a client that endConnection closed can't connect again:
 * setup finishes with 2, service unavailable), lists the stand-in store's products and owned
 * purchases, and buys, consumes and acknowledges there. Every answer comes on the main thread.
 * Purchases carry an empty signature: the stand-in store signs nothing. On an unpaid store a
 * purchase flow ends as the user cancelling (1), with nothing owned.
 */
public class PurchaseClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    private int mConnectionState = 0;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /** Kept by the real client to check signatures; the stand-in store's purchases have none. */
        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(mListener);
        }
    }

    public void startConnection(PurchaseClientStateListener listener) {
        if (mConnectionState == 3) {
            mHandler.post(() -> listener.onSetupFinished(new IapResult(2, "Client is closed")));
            return;
        }
        mConnectionState = 1;
        mHandler.post(() -> {
            mConnectionState = 2;
            listener.onSetupFinished(new IapResult(0, "OK"));
        });
    }

    public void endConnection() {
        mConnectionState = 3;
    }

    public boolean isReady() {
        return mConnectionState == 2;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        StandInStore.Owned owned = StandInStore.buy(params.mProductId, params.mDeveloperPayload);
        IapResult result = owned != null ? new IapResult(0, "OK")
                : StandInStore.product(params.mProductId) == null ? new IapResult(4, "Item unavailable")
                : new IapResult(1, "User canceled");
        List<PurchaseData> purchases = owned == null ? null : Collections.singletonList(purchaseData(owned));
        mHandler.post(() -> mListener.onPurchasesUpdated(result, purchases));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
        String type = storeType(params.mProductType);
        List<ProductDetail> details = new ArrayList<>();
        for (String productId : params.mProductIdList) {
            StandInStore.Product product = StandInStore.product(productId);
            if (product != null && StandInStore.products(type).contains(product)) {
                details.add(new ProductDetail(json("productId", product.productId, "type", product.type,
                        "price", product.formattedPrice(), "price_amount_micros", product.priceMicros,
                        "price_currency_code", product.currency, "title", product.title,
                        "description", product.description)));
            }
        }
        mHandler.post(() -> listener.onProductDetailsResponse(new IapResult(0, "OK"), details));
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener listener) {
        List<PurchaseData> purchases = new ArrayList<>();
        for (StandInStore.Owned owned : StandInStore.owned(storeType(productType))) {
            purchases.add(purchaseData(owned));
        }
        mHandler.post(() -> listener.onPurchasesResponse(new IapResult(0, "OK"), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
        IapResult result = StandInStore.consume(params.mPurchaseData.getPurchaseToken())
                ? new IapResult(0, "OK") : new IapResult(8, "Item not owned");
        mHandler.post(() -> listener.onConsumeResponse(result, params.mPurchaseData));
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener listener) {
        IapResult result = StandInStore.acknowledge(params.mPurchaseData.getPurchaseToken())
                ? new IapResult(0, "OK") : new IapResult(8, "Item not owned");
        mHandler.post(() -> listener.onAcknowledgeResponse(result, params.mPurchaseData));
    }

    /** This SDK names subscriptions "subscription"; the stand-in store names them "subs". */
    private static String storeType(String productType) {
        return "subscription".equals(productType) ? "subs" : productType;
    }

    private static PurchaseData purchaseData(StandInStore.Owned owned) {
        return new PurchaseData(json("orderId", owned.orderId, "productId", owned.product.productId,
                "purchaseToken", owned.purchaseToken, "purchaseTime", owned.purchaseTime,
                "developerPayload", owned.developerPayload, "isAcknowledged", owned.acknowledged), "");
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
