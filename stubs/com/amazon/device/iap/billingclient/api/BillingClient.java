/*
 * Stand-in for the Amazon Appstore billing client SDK (com.amazon.device.iap.billingclient.api), with
 * only the members BillingClientImplAmazon calls. It is not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore).
 */
package com.amazon.device.iap.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInStore;

/**
 * The store client. Answers are posted to the main thread, as the store app's replies arrive. A
 * purchase on the unpaid stand-in store ends as the user cancelling (code 1, no purchase).
 */
public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private int mState;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /** A client that endConnection closed can't connect again: setup finishes with SERVICE_DISCONNECTED. */
    public void startConnection(BillingClientStateListener listener) {
        if (mState == CLOSED) {
            mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(SERVICE_DISCONNECTED)));
            return;
        }
        mState = CONNECTED;
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void endConnection() {
        mState = CLOSED;
    }

    public boolean isReady() {
        return mState == CONNECTED;
    }

    public int getConnectionState() {
        return mState;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
                StandInStore.Product product = StandInStore.product(wanted.getProductId());
                if (product != null && product.type.equals(wanted.getProductType())) {
                    details.add(new ProductDetails(product));
                }
            }
        }
        BillingResult result = new BillingResult(isReady() ? OK : SERVICE_DISCONNECTED);
        mHandler.post(() -> listener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (isReady()) {
            for (StandInStore.Owned owned : StandInStore.owned(params.getProductType())) {
                purchases.add(toPurchase(owned));
            }
        }
        BillingResult result = new BillingResult(isReady() ? OK : SERVICE_DISCONNECTED);
        mHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    /** Pays on the stand-in store; the outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored here: unlike the SDK, which opens the store's purchase screen
        // over that activity and waits for the user, this stub settles the purchase at once on
        // StandInStore and only posts the outcome.
        if (!isReady()) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        StandInStore.Owned owned = StandInStore.buy(params.getProductDetails().getProductId(), null);
        if (owned == null) {
            mHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(toPurchase(owned));
            mHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(OK), purchases));
        }
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = !isReady() ? SERVICE_DISCONNECTED : StandInStore.consume(params.getPurchaseToken()) ? OK : ITEM_NOT_OWNED;
        mHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = !isReady() ? SERVICE_DISCONNECTED : StandInStore.acknowledge(params.getPurchaseToken()) ? OK : ITEM_NOT_OWNED;
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    private static Purchase toPurchase(StandInStore.Owned owned) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", owned.orderId);
            json.put("productId", owned.product.productId);
            json.put("purchaseTime", owned.purchaseTime);
            json.put("purchaseToken", owned.purchaseToken);
            json.put("isAcknowledged", owned.acknowledged);
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
