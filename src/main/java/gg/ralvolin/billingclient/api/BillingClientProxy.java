/*
 * Wraps one concrete store client and forwards each billing call to it unchanged, so callers use
 * only the BillingClient API whichever store is in use. The constructor reads the store type in
 * the inherited mStoreType field and builds the matching client. The choice is fixed when the
 * proxy is built: changing mStoreType later alters what getStoreType reports but not where calls
 * go.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * The client that Builder.build() returns: it picks the store client named by
 * BillingClient.mStoreType and forwards every call to it.
 */
class BillingClientProxy extends BillingClient {
    /**
     * Set once by the constructor's switch and never replaced.
     */
    private final BillingClient mDelegate;

    BillingClientProxy(Context context, String appId, PurchasesUpdatedListener listener, String sdkType) {
        // The switch compares strings against the Constants values. The NOWGG case and any value
        // that matches no case share the default branch, so an unrecognized store name yields a
        // BillingClientImpl.
        switch (mStoreType) {
            case Constants.AMAZON:
                mDelegate = new BillingClientImplAmazon(context, appId, listener);
                break;
            case Constants.SAMSUNG:
                mDelegate = new BillingClientSamsung(context, appId, listener);
                break;
            case Constants.ONESTORE:
                mDelegate = new BillingClientImplOneStore(context, appId, listener, appId);
                break;
            case Constants.XIAOMI:
                mDelegate = new BillingClientImplXiaomi(context, appId, listener);
                break;
            case Constants.HUAWEI:
                mDelegate = new BillingClientImplHuawei(context, appId, listener);
                break;
            case Constants.NOWGG:
            default:
                // The only branch that passes sdkType on; the other store clients are built
                // without it.
                mDelegate = new BillingClientImpl(context, appId, listener, sdkType);
                break;
        }
    }

    @Override
    public String getStoreType() {
        // Answered from the field itself rather than from the delegate.
        return mStoreType;
    }

    @Override
    public int isFeatureSupported(String feature) {
        return mDelegate.isFeatureSupported(feature);
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return mDelegate.launchBillingFlow(activity, params);
    }

    @Override
    public int showInAppMessages(Activity activity, InAppMessageParams inAppMessageParams,
                                 InAppMessageResponseListener listener) {
        return mDelegate.showInAppMessages(activity, inAppMessageParams, listener);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mDelegate.querySkuDetailsAsync(params, listener);
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        mDelegate.startConnection(listener);
    }

    @Override
    public boolean isReady() {
        return mDelegate.isReady();
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mDelegate.consumeAsync(purchaseToken, listener);
    }

    @Override
    public void endConnection() {
        mDelegate.endConnection();
    }

    @Override
    public int getConnectionState() {
        return mDelegate.getConnectionState();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchase,
                                    AcknowledgePurchaseResponseListener listener) {
        mDelegate.acknowledgePurchase(acknowledgePurchase, listener);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        mDelegate.queryProductDetailsAsync(params, listener);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mDelegate.queryPurchasesAsync(params, listener);
    }
}
