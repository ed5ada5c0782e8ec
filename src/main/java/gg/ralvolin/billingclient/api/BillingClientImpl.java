/*
 * Implements the BillingClient API by binding to an external in-app billing service and turning
 * each call into a remote request on its AIDL interface. startConnection binds the service;
 * BillingServiceConnection then checks billing support off the main thread and moves the client to
 * CONNECTED, and every other public call first checks isReady. Query, consume and acknowledge work
 * runs on a lazily created thread pool. Results are posted back through a Handler to the thread
 * that built the client. Purchases travel through a proxy activity whose ResultReceiver hands them
 * to the broadcast manager's listener. The last flow's parameters, payment id and order id are
 * kept so that consumption can report them as purchase statistics.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import gg.ralvolin.billingclient.util.BillingHelper;
import gg.ralvolin.vending.billing.IInAppBillingService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Holds the state of one connection. Instances are single-use: endConnection leaves them CLOSED,
 * and startConnection then refuses to reconnect.
 */
class BillingClientImpl extends BillingClient {

    private static final int MIN_IAP_VERSION = 3;
    private static final int MAX_IAP_VERSION = 8;
    /**
     * Sent both as a bind-intent extra and inside every SKU details query bundle.
     */
    private static final String LIBRARY_VERSION = "1.0";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /**
     * Caps how many SKU ids go into one getSkuDetails call; querySkuDetailsInternal splits longer
     * lists into batches of this size.
     */
    private static final int MAX_SKU_DETAILS_ITEMS_PER_REQUEST = 20;
    /**
     * Created lazily by executeAsync unless setExecutorService supplied one first; endConnection
     * shuts it down and clears it.
     */
    private ExecutorService mExecutorService;

    /**
     * startConnection moves DISCONNECTED to CONNECTING. The setup thread in
     * BillingServiceConnection moves it to CONNECTED or back to DISCONNECTED, and a dropped
     * binding returns it to DISCONNECTED. endConnection makes it CLOSED for good. Source retention
     * means the annotation only marks int fields and returns for tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private static final String TAG = "BillingClient";

    /**
     * Fixed capability flags read by isFeatureSupported and launchBillingFlow; of these, only
     * subscriptions are reported as supported.
     */
    private final boolean mSubscriptionsSupported = true;
    private final boolean mSubscriptionUpdateSupported = false;
    private final boolean mIABv6Supported = false;
    private final boolean mIABv8Supported = false;
    /**
     * Bound to the looper of the thread that constructs the client, and every result sent through
     * postToUiThread runs there. Construct the client on the main thread if listeners must run on
     * it.
     */
    private final Handler mUiThreadHandler;
    private final BillingBroadcastManager mBroadcastManager;
    private final String mAppId;
    private final String mSdkType;

    /**
     * Remote billing interface. It is non-null only between onServiceConnected and a disconnect, a
     * failed support check or endConnection, and isReady requires it.
     */
    private IInAppBillingService mService;
    private final Context mApplicationContext;
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Set in startConnection before binding; endConnection clears it after unbinding when the
     * service is also set.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Written from the main thread, the background setup thread and endConnection; the public
     * methods read it mostly through isReady.
     */
    private @ClientState int mClientState = ClientState.DISCONNECTED;
    /**
     * Passed to ProxyBillingActivity with each buy intent. Its Handler is created during
     * construction, so results arrive on the constructing thread's looper. It remembers the order
     * id of the first returned purchase for later consumption statistics, then forwards the result
     * code and the purchases, possibly null, to the broadcast manager's listener.
     */
    private final ResultReceiver onPurchaseFinishedReceiver = new ResultReceiver(new Handler()) {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            PurchasesUpdatedListener purchasesUpdatedListener = mBroadcastManager.getListener();
            // Without a listener the purchase result is dropped, and so is the order id update
            // below.
            if (purchasesUpdatedListener == null) {
                BillingHelper.logWarn(TAG, "PurchasesUpdatedListener is null - no way to return the response.");
                return;
            }
            List<Purchase> purchases = BillingHelper.extractPurchases(resultData);
            if (purchases != null && !purchases.isEmpty()) {
                orderId = purchases.stream().findFirst().get().getOrderId();
            }
            purchasesUpdatedListener.onPurchasesUpdated(resultCode, purchases);
        }
    };
    /**
     * SkuDetails cached by SKU from every parsed details entry, filled on worker threads.
     * BillingHelper reads it to derive the currency and amount for statistics.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * ProductDetails cached by product id in queryProductDetailsAsync on the handler thread; also
     * consulted for the statistics currency and amount.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * Random UUID created for each validated launchBillingFlow, linking the initiation event to
     * the success event recorded at consumption.
     */
    private String uniquePaymentIdentifier;
    /**
     * Order id of the first purchase in the latest purchase result; a result with no purchases
     * leaves the earlier value in place.
     */
    private String orderId;
    /**
     * Parameters of the most recent billing flow that passed validation. consumeAsync reports its
     * SKU, currency and amount, whatever token is being consumed.
     */
    private BillingFlowParams billingFlowParams;

    /**
     * Stores the application context, so the client does not hold onto a caller's activity. Both
     * the result handler and the Handler inside onPurchaseFinishedReceiver need a Looper on the
     * calling thread, because Handler's no-argument constructor throws on a thread without one.
     */
    BillingClientImpl(final Context context,
                      final String appId,
                      final PurchasesUpdatedListener listener,
                      final String sdkType) {
        mUiThreadHandler = new Handler();
        mAppId = appId;
        mSdkType = sdkType;
        mApplicationContext = context.getApplicationContext();
        mPurchasesUpdatedListener = listener;
        // The same listener is handed to the broadcast manager, and its getListener is where
        // purchase results and failures go. mPurchasesUpdatedListener itself is used only for the
        // inventory query after setup.
        mBroadcastManager = new BillingBroadcastManager(mApplicationContext, listener);
    }

    /**
     * Installs the pool that executeAsync submits to; without it, a fixed pool is created on first
     * use.
     */
    void setExecutorService(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    @Override
    public int isFeatureSupported(final String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        switch (feature) {
            case "subscriptions":
                return mSubscriptionsSupported
                        ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
            case "subscriptionsUpdate":
                return mSubscriptionUpdateSupported
                        ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
            case "inAppItemsOnVr":
            case "subscriptionsOnVr":
            case "priceChangeConfirmation":
                return BillingResponse.FEATURE_NOT_SUPPORTED;
            default:
                BillingHelper.logWarn(TAG, "Unsupported feature: " + feature);
                return BillingResponse.DEVELOPER_ERROR;
        }
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");
        return mClientState == ClientState.CONNECTED && mService != null && mServiceConnection != null;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        Log.d(TAG, "startConnection() called with: listener = [" + listener + "]");
        if (isReady()) {
            BillingHelper.logVerbose(TAG, "Service connection is valid. No need to re-initialize.");
            listener.onBillingSetupFinished(BillingResponse.OK);
            return;
        }

        // A second call while binding is in progress is refused rather than queued; the first
        // listener still receives the real setup result.
        if (mClientState == ClientState.CONNECTING) {
            BillingHelper.logWarn(TAG, "Client is already in the process of connecting to billing service.");
            listener.onBillingSetupFinished(BillingResponse.DEVELOPER_ERROR);
            return;
        }
        if (mClientState == ClientState.CLOSED) {
            BillingHelper.logWarn(TAG, "Client was already closed and can't be reused. Please create " +
                    "another instance.");
            listener.onBillingSetupFinished(BillingResponse.DEVELOPER_ERROR);
            return;
        }

        // The state is set before binding so that any later startConnection sees CONNECTING and is
        // refused while this attempt runs.
        mClientState = ClientState.CONNECTING;
        mBroadcastManager.registerReceiver();
        BillingHelper.logVerbose(TAG, "Starting in-app billing setup.");
        // The connection object throws RuntimeException when the listener is null.
        mServiceConnection = new BillingServiceConnection(listener);
        Intent service = new Intent("gg.ralvolin.vending.billing.InAppBillingService.BIND");
        service.setPackage("gg.ralvolin.billing.service2");
        // Only the first resolved service is considered. It must live in the same fixed package
        // the intent targets and name a class, and binding then uses an explicit component built
        // from those two values.
        List<ResolveInfo> intentServices = mApplicationContext.getPackageManager()
                .queryIntentServices(service, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            ResolveInfo resolveInfo = intentServices.get(0);
            if (resolveInfo.serviceInfo != null) {
                final String packageName = resolveInfo.serviceInfo.packageName;
                final String className = resolveInfo.serviceInfo.name;
                if ("gg.ralvolin.billing.service2".equals(packageName) && className != null) {
                    final ComponentName component = new ComponentName(packageName, className);
                    Intent billingServiceIntent = new Intent(service);
                    billingServiceIntent.setComponent(component);
                    // These extras give the service the library version, the calling package and
                    // the SDK type of the binding client.
                    billingServiceIntent.putExtra("libraryVersion", LIBRARY_VERSION);
                    billingServiceIntent.putExtra("packageName", mApplicationContext.getPackageName());
                    billingServiceIntent.putExtra("sdkType", mSdkType);
                    // BIND_AUTO_CREATE starts the service if needed. A true return only means
                    // binding began; setup finishes later in onServiceConnected.
                    if (mApplicationContext.bindService(
                            billingServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                        BillingHelper.logVerbose(TAG, "Service was bonded successfully.");
                        return;
                    }
                    BillingHelper.logWarn(TAG, "Connection to Billing service is blocked.");
                } else {
                    BillingHelper.logWarn(TAG, "The device doesn't have valid Play Store.");
                }
            }
        }
        // Reached when no matching service resolves or bindService returns false. The client drops
        // back to DISCONNECTED so startConnection can be tried again, and the listener hears
        // BILLING_UNAVAILABLE.
        mClientState = ClientState.DISCONNECTED;
        BillingHelper.logVerbose(TAG, "Billing service unavailable on device.");
        listener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");
        try {
            mBroadcastManager.destroy();
            if (mServiceConnection != null && mService != null) {
                BillingHelper.logVerbose(TAG, "Unbinding from service.");
                mApplicationContext.unbindService(mServiceConnection);
                mServiceConnection = null;
            }
            mService = null;
            if (mExecutorService != null) {
                // shutdownNow interrupts running tasks and drops queued ones, so pending query,
                // consume or acknowledge work may never report back.
                mExecutorService.shutdownNow();
                mExecutorService = null;
            }
        } catch (Exception e) {
            BillingHelper.logWarn(TAG, "There was an exception while ending connection: " + e);
        } finally {
            mClientState = ClientState.CLOSED;
        }
    }

    @Override
    public int launchBillingFlow(final Activity activity,
                                 final BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + params + "]");

        if (!isReady()) {
            return broadcastFailureAndReturnBillingResponse(BillingResponse.SERVICE_DISCONNECTED);
        }
        String skuType = params.getSkuType();
        final String sku = params.getSku();
        SkuDetails skuDetails = params.getSkuDetails();
        final boolean isRewarded = skuDetails != null && skuDetails.isRewarded();

        String developerPayload = params.getDeveloperPayload();
        // Checks run in a fixed order, and the first failing one decides the code. The order is:
        // missing SKU, missing type, subscriptions off, subscription replacement via an old SKU,
        // extra params, then a rewarded SKU.
        if (sku == null) {
            BillingHelper.logWarn(TAG, "Please fix the input params. SKU can't be null.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.DEVELOPER_ERROR);
        }
        if (skuType == null) {
            BillingHelper.logWarn(TAG, "Please fix the input params. SkuType can't be null.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.DEVELOPER_ERROR);
        }
        if (skuType.equals("subs") && !mSubscriptionsSupported) {
            BillingHelper.logWarn(TAG, "Current client doesn't support subscriptions.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
        }

        // Any non-null old SKU marks a subscription update. With updates unsupported, every
        // replacement request fails with FEATURE_NOT_SUPPORTED.
        boolean subscriptionUpdate = params.getOldSku() != null;
        if (subscriptionUpdate && !mSubscriptionUpdateSupported) {
            BillingHelper.logWarn(TAG, "Current client doesn't support subscriptions update.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
        }

        if (params.hasExtraParams()) {
            BillingHelper.logWarn(TAG, "Current client doesn't support extra params for buy intent.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
        }

        if (isRewarded) {
            BillingHelper.logWarn(TAG, "Current client doesn't support extra params for buy intent.");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
        }

        // Set only after validation passes, so a rejected flow keeps the previous payment id and
        // params for later consumption statistics.
        uniquePaymentIdentifier = UUID.randomUUID().toString();
        billingFlowParams = params;

        // The stats fields object reads mSkuMap and mProductDetailsMap, so currency and amount
        // depend on details queried earlier for this SKU.
        BillingHelper.recordMultiStoreEvent("MultistorePurchaseInit",
                BillingHelper.getMultiStorePaymentInitParams(new BillingHelper.OrderManagerStatsFields() {
            @Override
            public String getPackageName() {
                return mApplicationContext.getPackageName();
            }

            @Override
            public String getAppId() {
                return mAppId;
            }

            @Override
            public String getCurrencyCode() {
                return BillingHelper.getCurrencyCode(mSkuMap, params, mProductDetailsMap);
            }

            @Override
            public String getOrderAmount() {
                return BillingHelper.getOrderAmount(mSkuMap, params, mProductDetailsMap);
            }

            @Override
            public String getSellerGoodsId() {
                return params.getSku();
            }

            @Override
            public String getUniquePaymentIdentifier() {
                return uniquePaymentIdentifier;
            }

            @Override
            public String getStoreType() {
                return "nowgg";
            }
        }));
        try {
            BillingHelper.logVerbose(TAG, "Constructing buy intent for " + sku + ", item type: " + skuType);
            // Blocking remote call on the calling thread. A non-OK code inside the returned bundle
            // is broadcast and returned in the same way as a local validation failure.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mApplicationContext.getPackageName(), sku, skuType, developerPayload);

            int responseCode = BillingHelper.getResponseCodeFromBundle(buyIntentBundle, TAG);
            if (responseCode != BillingResponse.OK) {
                BillingHelper.logWarn(TAG, "Unable to buy item, Error response code: " + responseCode);
                return broadcastFailureAndReturnBillingResponse(responseCode);
            }
            // The proxy activity receives both the pending intent and onPurchaseFinishedReceiver
            // as extras; the pending intent is not started from here.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", onPurchaseFinishedReceiver);
            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
            activity.startActivity(intent);
            return BillingResponse.OK;
        } catch (RemoteException e) {
            BillingHelper.logWarn(TAG, "RemoteException while launching launching replace subscriptions" + " flow: " +
                    "; for sku: " + sku + "; try to reconnect");
            return broadcastFailureAndReturnBillingResponse(BillingResponse.SERVICE_DISCONNECTED);
        }
    }

    /**
     * Used for every synchronous failure in launchBillingFlow, so listeners see errors whether or
     * not the caller checks the return value. The purchase list passed is always null.
     */
    private int broadcastFailureAndReturnBillingResponse(int responseCode) {
        Log.d(TAG, "broadcastFailureAndReturnBillingResponse() called with: responseCode = [" + responseCode + "]");
        mBroadcastManager.getListener().onPurchasesUpdated(responseCode, null);
        return responseCode;
    }

    @Override
    public void querySkuDetailsAsync(
            final SkuDetailsParams params,
            final SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");

        if (!isReady()) {
            listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        final List<String> skusList = params.getSkusList();
        if (skusList == null) {
            BillingHelper.logWarn(TAG, "Please fix the input params. The list of SKUs can't be empty.");
            listener.onSkuDetailsResponse(BillingResponse.DEVELOPER_ERROR, null);
            return;
        }
        executeAsync(new Runnable() {
            @Override
            public void run() {
                final SkuDetails.SkuDetailsResult result = querySkuDetailsInternal(skusList);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSkuDetailsResponse(
                                result.getResponseCode(), result.getSkuDetailsList());
                    }
                });
            }
        });
    }


    @Override
    public void consumeAsync(
            final String purchaseToken,
            final ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");


        if (!isReady()) {
            listener.onConsumeResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }

        // A null or empty token reports DEVELOPER_ERROR synchronously, echoing the token back.
        if (TextUtils.isEmpty(purchaseToken)) {
            BillingHelper.logWarn(TAG, "Please provide a valid purchase token got from queryPurchases" + " result.");
            listener.onConsumeResponse(BillingResponse.DEVELOPER_ERROR, purchaseToken);
            return;
        }

        BillingHelper.recordMultiStorePurchaseSuccess(new BillingHelper.PurchaseSuccessStatsFields() {
            @Override
            public String getPurchaseToken() {
                return purchaseToken;
            }

            @Override
            public String getPackageName() {
                return mApplicationContext.getPackageName();
            }

            @Override
            public String getAppId() {
                return mAppId;
            }

            @Override
            public String getCurrencyCode() {
                return BillingHelper.getCurrencyCode(mSkuMap, billingFlowParams, mProductDetailsMap);
            }

            @Override
            public String getOrderAmount() {
                return BillingHelper.getOrderAmount(mSkuMap, billingFlowParams, mProductDetailsMap);
            }

            @Override
            public String getSellerGoodsId() {
                return billingFlowParams.getSku();
            }

            @Override
            public String getUniquePaymentIdentifier() {
                return uniquePaymentIdentifier;
            }

            @Override
            public String getOrderNo() {
                return orderId;
            }

            @Override
            public String getStoreType() {
                return "nowgg";
            }
        });

        executeAsync(new Runnable() {
            @Override
            public void run() {
                consumeInternal(purchaseToken, listener);
            }
        });
    }


    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase() called with: params = [" + params + "], listener = [" + listener + "]");

        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(BillingResponse.SERVICE_DISCONNECTED);
            return;
        }

        if (TextUtils.isEmpty(params.getPurchaseToken())) {
            BillingHelper.logWarn(TAG, "Please provide a valid purchase token got from queryPurchases" +
                    " result.");
            listener.onAcknowledgePurchaseResponse(BillingResponse.DEVELOPER_ERROR);
            return;
        }

        executeAsync(new Runnable() {
            @Override
            public void run() {
                acknowledgePurchaseInternal(params.getPurchaseToken(), listener);
            }
        });

    }

    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");
        return mClientState;
    }


    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");

        if (!isReady()) {
            listener.onProductDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }

        final List<QueryProductDetailsParams.Product> products = params.getProductList();
        if (products == null || products.isEmpty()) {
            BillingHelper.logWarn(TAG, "Please fix the input params. products type can't be empty" + "or null.");
            listener.onProductDetailsResponse(BillingResponse.DEVELOPER_ERROR, null);
            return;
        }

        executeAsync(new Runnable() {
            @Override
            public void run() {
                List<String> productIds = new ArrayList<>();
                for (QueryProductDetailsParams.Product product : products) {
                    productIds.add(product.getProductId());
                }
                SkuDetails.SkuDetailsResult result = querySkuDetailsInternal(productIds);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always gets a non-null list. When a later batch fails with
                        // a code but no list, details gathered from earlier batches are still
                        // mapped and delivered alongside that failure code.
                        List<ProductDetails> productDetailsList = new ArrayList<>();
                        List<SkuDetails> skuDetailsList = result.getSkuDetailsList();
                        // Failed queries carry no details list
                        for (int i = 0; skuDetailsList != null && i < skuDetailsList.size(); i++) {
                            SkuDetails skuDetails = skuDetailsList.get(i);
                            ProductDetails productDetails = new ProductDetails();
                            // Each SKU becomes both a one-time offer and a single pricing phase
                            // carrying the same price, so callers see identical amounts in either
                            // view. The title fills both the title and the name.
                            productDetails.setTitle(skuDetails.getTitle());
                            productDetails.setProductType(skuDetails.getType());
                            productDetails.setProductId(skuDetails.getSku());
                            productDetails.setDescription(skuDetails.getDescription());
                            productDetails.setName(skuDetails.getTitle());
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = new ProductDetails.OneTimePurchaseOfferDetails();
                            oneTimePurchaseOfferDetails.setFormattedPrice(skuDetails.getPrice());
                            oneTimePurchaseOfferDetails.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                            oneTimePurchaseOfferDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                            productDetails.setOneTimePurchaseOfferDetails(oneTimePurchaseOfferDetails);
                            ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
                            pricingPhase.setFormattedPrice(skuDetails.getPrice());
                            pricingPhase.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                            pricingPhase.setRecurringMode(3);
                            pricingPhase.setBillingPeriod(skuDetails.getSubscriptionPeriod());
                            pricingPhase.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                            pricingPhase.setBenefits(skuDetails.getBenefits());
                            productDetails.setPricingPhase(pricingPhase);
                            // Caching happens here on the handler thread; an entry with a repeated
                            // id overwrites the earlier one.
                            mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                            productDetailsList.add(productDetails);
                        }
                        listener.onProductDetailsResponse(result.getResponseCode(), productDetailsList);
                    }
                });
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");

        if (!isReady()) {
            listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingResponse.SERVICE_DISCONNECTED).build(), null);
            return;
        }
        String productType = queryPurchasesParams.getProductType();

        if (TextUtils.isEmpty(productType)) {
            BillingHelper.logWarn(TAG, "Please fix the input params. productType can't be empty" + " or null.");
            listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingResponse.DEVELOPER_ERROR).build(), null);
            return;
        }
        executeAsync(new Runnable() {
            @Override
            public void run() {

                // Any type other than "inapp" or "subs" is widened to "all". For example,
                // "subscriptions" queries all purchases.
                String skuType = productType.equals("inapp") ? "inapp" : productType.equals("subs") ? "subs" : "all";
                Purchase.PurchasesResult purchasesResult = queryPurchasesInternal(skuType, false);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(purchasesResult.getResponseCode()).build(), purchasesResult.getPurchasesList());
                    }
                });
            }
        });
    }

    @Override
    public int showInAppMessages(Activity activity, InAppMessageParams inAppMessageParams, InAppMessageResponseListener inAppMessageResponseListener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + inAppMessageParams + "], listener = [" + inAppMessageResponseListener + "]");

        return BillingResponse.OK;
    }

    /**
     * Creates the pool on first use, with a fixed size taken from BillingHelper.NUMBER_OF_CORES.
     * Because submit wraps the task in a Future that is discarded, exceptions thrown inside a task
     * surface nowhere.
     */
    private void executeAsync(Runnable runnable) {
        Log.d(TAG, "executeAsync() called with: runnable = [" + runnable + "]");

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(BillingHelper.NUMBER_OF_CORES);
        }
        mExecutorService.submit(runnable);
    }

    /**
     * Builds a bundle holding a single true "vr" flag.
     */
    private Bundle generateVrBundle() {
        Bundle extraParams = new Bundle();
        extraParams.putBoolean("vr", true);
        return extraParams;
    }

    /**
     * Runs on a worker thread and blocks on each remote call. SKUs go out in batches of
     * MAX_SKU_DETAILS_ITEMS_PER_REQUEST: for 45 ids, i takes the values 0, 20 and 40, giving
     * sublists [0,20), [20,40) and [40,45). Results accumulate across batches and are cached in
     * mSkuMap as they are parsed.
     */
    SkuDetails.SkuDetailsResult querySkuDetailsInternal(List<String> skuList) {
        Log.d(TAG, "querySkuDetailsInternal() called with: skuList = [" + skuList + "]");

        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        int listSize = skuList.size();
        for (int i = 0; i < listSize; i += MAX_SKU_DETAILS_ITEMS_PER_REQUEST) {
            int endIndex = i + MAX_SKU_DETAILS_ITEMS_PER_REQUEST;
            final List<String> subList =
                    new ArrayList<>(skuList.subList(i, endIndex > listSize ? listSize : endIndex));
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(subList));
            querySkus.putString("libraryVersion", LIBRARY_VERSION);

            final Bundle skuDetailsBundle;
            try {
                skuDetailsBundle =
                        mService.getSkuDetails(
                                3,
                                mApplicationContext.getPackageName(),
                                null,
                                querySkus);
            } catch (RemoteException e) {
                BillingHelper.logWarn(TAG, "querySkuDetailsAsync got a remote exception (try to" + " reconnect): " + e);
                // Transport errors, a null bundle, a null list and bad JSON all discard earlier
                // batches and return null details. A non-OK code without a list keeps the details
                // already gathered.
                return new SkuDetails.SkuDetailsResult(
                        BillingResponse.SERVICE_DISCONNECTED, null);
            }

            if (skuDetailsBundle == null) {
                BillingHelper.logWarn(TAG, "querySkuDetailsAsync got null sku details list");
                return new SkuDetails.SkuDetailsResult(
                        BillingResponse.ITEM_UNAVAILABLE, null);
            }

            // A bundle without DETAILS_LIST ends the whole query even when its code is OK, so
            // later batches are never sent.
            if (!skuDetailsBundle.containsKey("DETAILS_LIST")) {
                int responseCode = BillingHelper.getResponseCodeFromBundle(skuDetailsBundle, TAG);
                if (responseCode != BillingResponse.OK) {
                    BillingHelper.logWarn(TAG, "getSkuDetails() failed. Response code: " + responseCode);
                    return new SkuDetails.SkuDetailsResult(
                            responseCode, skuDetailsList);
                } else {
                    BillingHelper.logWarn(TAG, "getSkuDetails() returned a bundle with neither an error nor a" + " detail list.");
                    return new SkuDetails.SkuDetailsResult(
                            responseCode, skuDetailsList);
                }
            }

            ArrayList<String> skuDetailsJsonList =
                    skuDetailsBundle.getStringArrayList("DETAILS_LIST");
            if (skuDetailsJsonList == null) {
                BillingHelper.logWarn(TAG, "querySkuDetailsAsync got null response list");
                return new SkuDetails.SkuDetailsResult(
                        BillingResponse.ITEM_UNAVAILABLE, null);
            }

            for (int i2 = 0; i2 < skuDetailsJsonList.size(); ++i2) {
                String skuDetailsJson = skuDetailsJsonList.get(i2);
                SkuDetails skuDetails;
                try {
                    // One bad entry fails the whole query, but entries parsed before it stay in
                    // mSkuMap.
                    skuDetails = new SkuDetails(skuDetailsJson);
                } catch (JSONException e) {
                    BillingHelper.logWarn(TAG, "Got a JSON exception trying to decode SkuDetails");
                    return new SkuDetails.SkuDetailsResult(
                            BillingResponse.INTERNAL_ERROR, null);
                }
                BillingHelper.logVerbose(TAG, "Got sku details: " + skuDetails);
                mSkuMap.put(skuDetails.getSku(), skuDetails);
                skuDetailsList.add(skuDetails);
            }
        }
        // An empty input list skips the loop and lands here with OK and an empty list.
        return new SkuDetails.SkuDetailsResult(
                BillingResponse.OK, skuDetailsList);
    }

    /**
     * Pages through getPurchases until the service stops returning a continuation token, appending
     * every page to one list. A failure on any page drops the pages already read and returns a
     * null list.
     */
    private Purchase.PurchasesResult queryPurchasesInternal(String skuType,
                                                            boolean queryHistory) {
        Log.d(TAG, "queryPurchasesInternal() called with: skuType = [" + skuType + "], queryHistory = [" + queryHistory + "]");

        BillingHelper.logVerbose(TAG, "Querying owned items, item type: " + skuType + "; history: " + queryHistory);
        List<Purchase> purchases = new ArrayList<>();
        String continueToken = null;
        do {
            Bundle ownedItems;
            try {
                // With queryHistory set, it returns at once without calling the service.
                if (queryHistory) {
                    BillingHelper.logWarn(TAG, "getPurchaseHistory is not supported on current device");
                    return new Purchase.PurchasesResult(
                            -2, null);
                } else {
                    ownedItems =
                            mService.getPurchases(
                                    3,
                                    mApplicationContext.getPackageName(),
                                    skuType,
                                    continueToken);
                }

            } catch (RemoteException e) {
                BillingHelper.logWarn(TAG, "Got exception trying to get purchases: " + e + "; try to reconnect");
                return new Purchase.PurchasesResult(
                        -1, null);
            }

            if (ownedItems == null) {
                BillingHelper.logWarn(TAG, "queryPurchases got null owned items list");
                return new Purchase.PurchasesResult(
                        1000, null);
            }

            int responseCode = BillingHelper.getResponseCodeFromBundle(ownedItems, TAG);
            if (responseCode != 0) {
                BillingHelper.logWarn(TAG, "getPurchases() failed. Response code: " + responseCode);
                return new Purchase.PurchasesResult(responseCode, null);
            }

            // All three keys must be present. A missing one returns the zero response code checked
            // above, with a null list.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                BillingHelper.logWarn(TAG, "Bundle returned from getPurchases() doesn't contain" + " required fields.");
                return new Purchase.PurchasesResult(responseCode, null);
            }

            ArrayList<String> ownedSkus =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList =
                    ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (ownedSkus == null) {
                BillingHelper.logWarn(TAG, "Bundle returned from getPurchases() contains null SKUs list.");
                return new Purchase.PurchasesResult(responseCode, null);
            }
            if (purchaseDataList == null) {
                BillingHelper.logWarn(TAG, "Bundle returned from getPurchases() contains null purchases list.");
                return new Purchase.PurchasesResult(responseCode, null);
            }
            if (signatureList == null) {
                BillingHelper.logWarn(TAG, "Bundle returned from getPurchases() contains null signatures list.");
                return new Purchase.PurchasesResult(responseCode, null);
            }

            // The three lists are parallel: index i of each describes the same purchase, and the
            // data list's size drives the loop.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String sku = ownedSkus.get(i);
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);

                BillingHelper.logVerbose(TAG, "Sku is owned: " + sku);
                Purchase purchase;
                try {
                    purchase = new Purchase(purchaseData, signature);
                } catch (JSONException e) {
                    BillingHelper.logWarn(TAG, "Got an exception trying to decode the purchase: " + e);
                    return new Purchase.PurchasesResult(
                            1000, null);
                }

                // An empty token is only logged; the purchase is still returned.
                if (TextUtils.isEmpty(purchase.getPurchaseToken())) {
                    BillingHelper.logWarn(TAG, "BUG: empty/null token!");
                }

                purchases.add(purchase);
            }

            // For example, if the first page returns a token and the second returns none, the loop
            // runs twice; a null or empty token ends it.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            BillingHelper.logVerbose(TAG, "Continuation token: " + continueToken);
        } while (!TextUtils.isEmpty(continueToken));

        return new Purchase.PurchasesResult(0, purchases);
    }

    /**
     * Runs the task on mUiThreadHandler's looper, which belongs to the thread that constructed the
     * client.
     */
    private void postToUiThread(Runnable runnable) {
        Log.d(TAG, "postToUiThread() called with: runnable = [" + runnable + "]");
        mUiThreadHandler.post(runnable);
    }


    /**
     * Runs on a worker thread and makes the blocking consumePurchase call. Each outcome is posted
     * back through postToUiThread together with the token.
     */
    private void consumeInternal(final String purchaseToken, final ConsumeResponseListener listener) {
        Log.d(TAG, "consumeInternal() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");

        try {
            BillingHelper.logVerbose(TAG, "Consuming purchase with token: " + purchaseToken);
            final int responseCode = mService.consumePurchase(
                    3,
                    mApplicationContext.getPackageName(),
                    purchaseToken);

            if (responseCode == BillingResponse.OK) {
                BillingHelper.logVerbose(TAG, "Successfully consumed purchase.");
                if (listener != null) {
                    postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeResponse(responseCode, purchaseToken);
                        }
                    });
                }
            } else {
                BillingHelper.logWarn(TAG, "Error consuming purchase with token. Response code: " + responseCode);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingHelper.logWarn(TAG, "Error consuming purchase.");
                        listener.onConsumeResponse(responseCode, purchaseToken);
                    }
                });
            }

        } catch (RemoteException e) {
            // A dead binder is reported as SERVICE_DISCONNECTED; the client state is left
            // unchanged.
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    BillingHelper.logWarn(TAG, "Error consuming purchase; ex: " + e);
                    listener.onConsumeResponse(BillingResponse.SERVICE_DISCONNECTED, purchaseToken);
                }
            });
        }
    }

    /**
     * Follows the same flow as consumeInternal, but calls acknowledgePurchase and reports only the
     * code.
     */
    private void acknowledgePurchaseInternal(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchaseInternal() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");

        try {
            BillingHelper.logVerbose(TAG, "Acknowledging purchase with token: " + purchaseToken);
            final int responseCode = mService.acknowledgePurchase(
                    3,
                    mApplicationContext.getPackageName(),
                    purchaseToken);

            if (responseCode == BillingResponse.OK) {
                BillingHelper.logVerbose(TAG, "Successfully consumed purchase.");
                if (listener != null) {
                    postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAcknowledgePurchaseResponse(responseCode);
                        }
                    });
                }
            } else {
                BillingHelper.logWarn(TAG, "Error consuming purchase with token. Response code: " + responseCode);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingHelper.logWarn(TAG, "Error consuming purchase.");
                        listener.onAcknowledgePurchaseResponse(responseCode);
                    }
                });
            }

        } catch (RemoteException e) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    BillingHelper.logWarn(TAG, "Error consuming purchase; ex: " + e);
                    listener.onAcknowledgePurchaseResponse(BillingResponse.SERVICE_DISCONNECTED);
                }
            });
        }
    }

    /**
     * Bridges binding callbacks to the client. It owns the setup listener, sets mService and
     * mClientState, and starts the first inventory query after a successful setup.
     */
    private final class BillingServiceConnection implements ServiceConnection {
        private final BillingClientStateListener mListener;

        private BillingServiceConnection(BillingClientStateListener listener) {
            this.mListener = listener;
            if (this.mListener == null) {
                throw new RuntimeException("Please specify a listener to know when init is done.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            BillingHelper.logWarn(TAG, "Billing service disconnected.");
            // The binding object is kept, so isReady turns false only through mService and the
            // state. The system may later reconnect the same binding.
            mService = null;
            mClientState = ClientState.DISCONNECTED;
            this.mListener.onBillingServiceDisconnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BillingHelper.logVerbose(TAG, "Billing service connected.");
            Log.i(TAG, "onServiceConnected: " + Thread.currentThread().getId());
            // The support check is a blocking remote call, so it runs on a new thread instead of
            // the main thread that delivers this callback.
            mService = IInAppBillingService.Stub.asInterface(service);
            final String packageName = mApplicationContext.getPackageName();
            new Thread(() -> {
                try {
                    final int responseCode = mService.isBillingSupported(3, packageName, mAppId, "");
                    // The state is set on the background thread before the listener is told, so
                    // isReady already reflects the result when onBillingSetupFinished runs.
                    if (responseCode == BillingResponse.OK) {
                        mClientState = ClientState.CONNECTED;
                    } else {
                        mClientState = ClientState.DISCONNECTED;
                        mService = null;
                    }
                    // Listener calls are posted to the main looper, not to mUiThreadHandler.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        this.mListener.onBillingSetupFinished(responseCode);
                        if (responseCode == BillingResponse.OK) {
                            Log.d(TAG, "Setup successful. Querying inventory.");
                            // After a successful setup, all owned purchases are queried and
                            // delivered to the constructor's listener as a purchases update, error
                            // codes included.
                            queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("all").build(), new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    mPurchasesUpdatedListener.onPurchasesUpdated(billingResult.getResponseCode(), list);
                                }
                            });

                        }
                    });

                } catch (RemoteException e) {
                    // Any remote failure during the check leaves the client DISCONNECTED and
                    // reports SERVICE_DISCONNECTED on the main thread.
                    BillingHelper.logWarn(TAG, "RemoteException while setting up in-app billing" + e);
                    mClientState = ClientState.DISCONNECTED;
                    mService = null;
                    new Handler(Looper.getMainLooper()).post(() -> this.mListener.onBillingSetupFinished(BillingResponse.SERVICE_DISCONNECTED));
                }
            }).start();

        }
    }

}
