/*
 * Adapts the Amazon in-app billing client to this library's BillingClient API, so callers use one
 * interface and get this library's result codes, Purchase and details types back. Product and SKU
 * queries are always sent to Amazon as "inapp" items, and their answers are converted and cached
 * by product id. launchBillingFlow only works for a SKU already returned by one of those queries,
 * since it takes the Amazon product object from that cache. Purchase updates from Amazon are
 * converted and their order ids kept by token. Multistore stats events are recorded when a
 * purchase flow starts and when a purchase is consumed, both reading the latest flow's state.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.iap.billingclient.api.ConsumeParams;

import gg.ralvolin.billingclient.util.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class BillingClientImplAmazon extends BillingClient {

    private static final String TAG = "BillingClient";
    private final boolean mSubscriptionsSupported = false;
    private final boolean mSubscriptionUpdateSupported = false;
    /**
     * Filled only by querySkuDetailsAsync, keyed by SKU; handed with mProductDetailsMap to
     * BillingHelper to look up currency and amount for stats events.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Filled only by queryProductDetailsAsync, keyed by product id; the second cache BillingHelper
     * gets for currency and amount lookups.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * Set by the connection callbacks in startConnectionInternal; getConnectionState asks the
     * Amazon client instead of reading this.
     */
    int mClientState = BillingClientImpl.ClientState.DISCONNECTED;
    BillingClientStateListener mBillingClientStateListener;
    /**
     * Amazon-side product objects keyed by product id, filled by both query methods; a later query
     * for the same id replaces the entry. launchBillingFlow needs the SKU to be present here.
     */
    HashMap<String, com.amazon.device.iap.billingclient.api.ProductDetails> mProductDetailsHashMap = new HashMap<>();
    /**
     * Only the latest flow's params and payment id are kept, so a second launchBillingFlow before
     * consumeAsync replaces what the consume stats event reports.
     */
    private BillingFlowParams mBillingFlowParams;
    private String mUniquePaymentIdentifier;
    /**
     * Purchase token to order id, filled from purchase updates; entries are only added, and a
     * repeated token overwrites its old value.
     */
    private final HashMap<String, String> mOrderIds = new HashMap<>();
    com.amazon.device.iap.billingclient.api.BillingClient mBillingClientAmazon;
    Context mApplicationContext;
    PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Every Amazon purchase update passes through here before reaching the app's
     * PurchasesUpdatedListener.
     */
    com.amazon.device.iap.billingclient.api.PurchasesUpdatedListener mPurchasesUpdatedListenerAmazon = new com.amazon.device.iap.billingclient.api.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(com.amazon.device.iap.billingclient.api.BillingResult purchaseResult, List<com.amazon.device.iap.billingclient.api.Purchase> list) {
            Log.d(TAG, "onPurchasesUpdated() called with: billingResult = [" + purchaseResult + "], list = [" + list + "]");
            // Any nonzero Amazon code is passed on with an empty list; the Amazon list is not read
            // in that case.
            if (purchaseResult.getResponseCode() != 0) {
                mPurchasesUpdatedListener.onPurchasesUpdated(purchaseResult.getResponseCode(), new ArrayList<>());
            } else {
                List<Purchase> purchases = new ArrayList<>();
                // Using i for both lists works because each pass adds exactly one element to
                // purchases before reading purchases.get(i).
                for (int i = 0; i < list.size(); i++) {
                    try {
                        purchases.add(new Purchase(list.get(i).getOriginalJson(), ""));
                        // Each purchase's order id is kept by its token. consumeAsync reports the
                        // consumed purchase's one as the order number.
                        mOrderIds.put(purchases.get(i).getPurchaseToken(), purchases.get(i).getOrderId());
                    } catch (JSONException e) {
                        // One purchase whose JSON cannot be parsed aborts the whole callback, so
                        // the app listener gets nothing for that update.
                        throw new RuntimeException(e);
                    }
                }
                mPurchasesUpdatedListener.onPurchasesUpdated(purchaseResult.getResponseCode(), purchases);
            }
        }
    };
    String mAppId;

    /**
     * The Amazon client is built here, so every public method after construction talks to it.
     */
    BillingClientImplAmazon(Context context, String appId, PurchasesUpdatedListener purchasesUpdatedListener) {
        mAppId = appId;
        // The application context is kept so the stats getters can read the package name later.
        mApplicationContext = context.getApplicationContext();
        mPurchasesUpdatedListener = purchasesUpdatedListener;
        // The update listener and pending purchases are set before build, so every Amazon purchase
        // update reaches mPurchasesUpdatedListenerAmazon.
        mBillingClientAmazon = com.amazon.device.iap.billingclient.api.BillingClient.newBuilder(context).setListener(mPurchasesUpdatedListenerAmazon).enablePendingPurchases().build();
        if (mBillingClientStateListener != null) {
            startConnectionInternal(mBillingClientStateListener);
        }
        // Each construction starts EmptyActivity from the caller's context.
        context.startActivity(new Intent(mApplicationContext, EmptyActivity.class));
    }

    /**
     * Wraps the app's listener in an Amazon one; each callback updates mClientState before the app
     * listener is called, so the listener sees the new state.
     */
    void startConnectionInternal(BillingClientStateListener listener) {
        Log.d(TAG, "startConnectionInternal() called with: listener = [" + listener + "]");
        mBillingClientAmazon.startConnection(new com.amazon.device.iap.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected() called");
                mClientState = BillingClientImpl.ClientState.DISCONNECTED;
                listener.onBillingServiceDisconnected();
            }

            @Override
            public void onBillingSetupFinished(com.amazon.device.iap.billingclient.api.BillingResult iapResult) {
                Log.d(TAG, "onSetupFinished() called with: iapResult = [" + iapResult.toString() + "]");
                // The state is set to CONNECTED for any setup result; the app listener gets
                // Amazon's response code unchanged and must judge success from it.
                mClientState = BillingClientImpl.ClientState.CONNECTED;
                listener.onBillingSetupFinished(iapResult.getResponseCode());
            }
        });
    }

    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");
        if (mBillingClientAmazon == null) return 3;
        return mBillingClientAmazon.getConnectionState();
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams queryProductDetailsParams, ProductDetailsResponseListener productDetailsResponseListener) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + queryProductDetailsParams + "], listener = [" + productDetailsResponseListener + "]");
        // With no Amazon client the listener gets SERVICE_DISCONNECTED with a null list, unlike
        // the empty list given on an empty answer below.
        if (mBillingClientAmazon == null) {
            productDetailsResponseListener.onProductDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        List<com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < queryProductDetailsParams.getProductList().size(); i++) {
            // Only the product ids are copied; every product is asked for as "inapp", whatever
            // type the caller gave.
            products.add(com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(queryProductDetailsParams.getProductList().get(i).getProductId()).setProductType("inapp").build());
        }
        com.amazon.device.iap.billingclient.api.QueryProductDetailsParams queryProductParams = com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClientAmazon.queryProductDetailsAsync(queryProductParams, new com.amazon.device.iap.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(com.amazon.device.iap.billingclient.api.BillingResult billingResult, List<com.amazon.device.iap.billingclient.api.ProductDetails> list) {
                Log.d(TAG, "onProductDetailsResponse() called with: billingResult = [" + billingResult + "], list = [" + list + "]");
                // A null or empty answer reaches the caller as an empty list with Amazon's code,
                // and no cache changes.
                if (list == null || list.isEmpty()) {
                    productDetailsResponseListener.onProductDetailsResponse(billingResult.getResponseCode(), new ArrayList<>());
                } else {
                    List<ProductDetails> productDetails = new ArrayList<>();
                    for (com.amazon.device.iap.billingclient.api.ProductDetails item : list) {
                        ProductDetails details = new ProductDetails();
                        details.setTitle(item.getTitle());
                        details.setProductType(item.getProductType());
                        details.setProductId(item.getProductId());
                        details.setDescription(item.getDescription());
                        // The name has no separate source, so the Amazon title fills both title
                        // and name.
                        details.setName(item.getTitle());
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = new ProductDetails.OneTimePurchaseOfferDetails();
                        oneTimePurchaseOfferDetails.setFormattedPrice(item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        oneTimePurchaseOfferDetails.setPriceAmountMicros(item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        oneTimePurchaseOfferDetails.setPriceCurrencyCode(item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        details.setOneTimePurchaseOfferDetails(oneTimePurchaseOfferDetails);
                        // Alongside the one-time offer, one pricing phase is built with the same
                        // price, currency and micros, an empty billing period and no benefits.
                        ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
                        pricingPhase.setFormattedPrice(item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        pricingPhase.setPriceAmountMicros(item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        pricingPhase.setRecurringMode(3);
                        pricingPhase.setBillingPeriod("");
                        pricingPhase.setPriceCurrencyCode(item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        pricingPhase.setBenefits(new ArrayList<>());
                        details.setPricingPhase(pricingPhase);
                        // Both caches are updated: this one for BillingHelper price lookups, the
                        // Amazon one so launchBillingFlow can find the item.
                        mProductDetailsMap.put(details.getProductId(), details);
                        mProductDetailsHashMap.put(item.getProductId(), item);
                        productDetails.add(details);
                    }
                    productDetailsResponseListener.onProductDetailsResponse(billingResult.getResponseCode(), productDetails);
                }
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");
        // With no Amazon client it returns without calling the listener.
        if (mBillingClientAmazon == null) {
            return;
        }
        // Only "inapp" purchases are queried; the caller's queryPurchasesParams is not read.
        com.amazon.device.iap.billingclient.api.QueryPurchasesParams amazonQueryPurchasesParams = com.amazon.device.iap.billingclient.api.QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        mBillingClientAmazon.queryPurchasesAsync(amazonQueryPurchasesParams, new com.amazon.device.iap.billingclient.api.PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(com.amazon.device.iap.billingclient.api.BillingResult billingResult, List<com.amazon.device.iap.billingclient.api.Purchase> list) {
                Log.d(TAG, "onQueryPurchasesResponse() called with: billingResult = [" + billingResult + "], list = [" + list + "]");
                // Amazon's result is rewrapped, copying both the response code and the debug
                // message.
                BillingResult result = BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode()).setDebugMessage(billingResult.getDebugMessage()).build();
                if (list == null || list.isEmpty()) {
                    listener.onQueryPurchasesResponse(result, new ArrayList<>());
                } else {
                    List<Purchase> purchaseList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            // Unlike purchase updates, no order ids are kept here, so consumeAsync
                            // for a token seen only through this query reports a null order number
                            // from mOrderIds.
                            purchaseList.add(new Purchase(list.get(i).getOriginalJson(), ""));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    listener.onQueryPurchasesResponse(result, purchaseList);
                }
            }
        });
    }

    @Override
    public int showInAppMessages(Activity activity, InAppMessageParams inAppMessageParams, InAppMessageResponseListener inAppMessageResponseListener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + inAppMessageParams + "], listener = [" + inAppMessageResponseListener + "]");
        // The response is always FEATURE_NOT_SUPPORTED and the listener is never called.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");
        if (mBillingClientAmazon == null) {
            return false;
        }
        return mBillingClientAmazon.isReady();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection() called with: listener = [" + listener + "]");
        // Without an Amazon client the listener is only stored; otherwise the connection starts at
        // once.
        if (mBillingClientAmazon == null) {
            mBillingClientStateListener = listener;
        } else {
            startConnectionInternal(listener);
        }
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");
        if (mBillingClientAmazon == null) {
            return;
        }
        mBillingClientAmazon.endConnection();
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + params + "]");
        // Checks run in order: readiness, client, then the SKU cache. For example, a SKU "x" that
        // no details query has returned gives DEVELOPER_ERROR, and neither the stats event nor the
        // Amazon flow runs.
        if (!isReady()) return BillingResponse.SERVICE_DISCONNECTED;
        if (mBillingClientAmazon == null) return BillingResponse.SERVICE_DISCONNECTED;
        if (!mProductDetailsHashMap.containsKey(params.getSku())) return BillingResponse.DEVELOPER_ERROR;

        // A fresh random id for each launch; consumeAsync reports this same id in its success
        // event.
        mUniquePaymentIdentifier = UUID.randomUUID().toString();
        mBillingFlowParams = params;

        // The init event is recorded before Amazon's flow starts, so it is logged even if the
        // launch then fails. Its getters read the params argument, not the mBillingFlowParams
        // field.
        BillingHelper.recordMultiStoreEvent("MultistorePurchaseInit", BillingHelper.getMultiStorePaymentInitParams(new BillingHelper.OrderManagerStatsFields() {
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
                // Currency and amount come from the cached details via BillingHelper, so they
                // depend on an earlier query of either kind.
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
                return mUniquePaymentIdentifier;
            }

            @Override
            public String getStoreType() {
                return "amazon";
            }

        }));

        List<com.amazon.device.iap.billingclient.api.BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // The flow always buys exactly one product, the cached Amazon object for the requested
        // SKU.
        productDetailsParamsList.add(com.amazon.device.iap.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(mProductDetailsHashMap.get(params.getSku())).build());
        com.amazon.device.iap.billingclient.api.BillingFlowParams billingFlowParams = com.amazon.device.iap.billingclient.api.BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        // Amazon's return value is not used; OK is returned once the flow is started, and the
        // purchase outcome arrives later through mPurchasesUpdatedListenerAmazon.
        mBillingClientAmazon.launchBillingFlow(activity, billingFlowParams);
        return BillingResponse.OK;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");
        // With no Amazon client it returns without calling the listener.
        if (mBillingClientAmazon == null) {
            return;
        }
        List<com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < params.getSkusList().size(); i++) {
            // Each SKU string is sent as an "inapp" product id.
            products.add(com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(params.getSkusList().get(i)).setProductType("inapp").build());
        }
        com.amazon.device.iap.billingclient.api.QueryProductDetailsParams queryProductParams = com.amazon.device.iap.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClientAmazon.queryProductDetailsAsync(queryProductParams, new com.amazon.device.iap.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(com.amazon.device.iap.billingclient.api.BillingResult billingResult, List<com.amazon.device.iap.billingclient.api.ProductDetails> list) {
                Log.d(TAG, "onProductDetailsResponse() called with: billingResult = [" + billingResult + "], list = [" + list + "]");
                if (list == null || list.isEmpty()) {
                    listener.onSkuDetailsResponse(billingResult.getResponseCode(), new ArrayList<>());
                } else {
                    List<SkuDetails> skuDetailsList = new ArrayList<>();
                    for (com.amazon.device.iap.billingclient.api.ProductDetails item : list) {
                        try {
                            // The JSON is built by hand with the keys SkuDetails parses, from the
                            // Amazon item's one-time offer, title and description.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("productId", item.getProductId());
                            jsonObject.put("type", item.getProductType());
                            jsonObject.put("price", item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            jsonObject.put("price_amount_micros", item.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            jsonObject.put("price_currency_code", item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            jsonObject.put("title", item.getTitle());
                            jsonObject.put("description", item.getDescription());
                            SkuDetails details = new SkuDetails(jsonObject.toString());
                            // The SkuDetails map is keyed by the SKU parsed back from that JSON;
                            // the Amazon object is cached too, so launchBillingFlow accepts SKUs
                            // found by this query.
                            mSkuMap.put(details.getSku(), details);
                            mProductDetailsHashMap.put(item.getProductId(), item);
                            skuDetailsList.add(details);
                        } catch (JSONException e) {
                            // One item that fails to build aborts the callback and the listener
                            // gets no response.
                            throw new RuntimeException(e);
                        }
                    }
                    listener.onSkuDetailsResponse(billingResult.getResponseCode(), skuDetailsList);
                }
            }
        });
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");
        // With no Amazon client it returns without recording stats or calling the listener.
        if (mBillingClientAmazon == null) {
            return;
        }
        // The success event is recorded before the consume request is sent, so it is logged even
        // if consume then fails. Its getters read mBillingFlowParams and mUniquePaymentIdentifier,
        // which come from the latest launchBillingFlow on this instance, not from purchaseToken, and
        // the order id that a purchase update kept for purchaseToken. So launchBillingFlow must have
        // run here first.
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
                return BillingHelper.getCurrencyCode(mSkuMap, mBillingFlowParams, mProductDetailsMap);
            }

            @Override
            public String getOrderAmount() {
                return BillingHelper.getOrderAmount(mSkuMap, mBillingFlowParams, mProductDetailsMap);
            }

            @Override
            public String getSellerGoodsId() {
                return mBillingFlowParams.getSku();
            }

            @Override
            public String getUniquePaymentIdentifier() {
                return mUniquePaymentIdentifier;
            }

            @Override
            public String getOrderNo() {
                // Null when no purchase update carried this token.
                return mOrderIds.get(purchaseToken);
            }

            @Override
            public String getStoreType() {
                return "amazon";
            }

        });
        // The consume request is sent only after the stats event has been recorded.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClientAmazon.consumeAsync(consumeParams, new com.amazon.device.iap.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(com.amazon.device.iap.billingclient.api.BillingResult billingResult, String consumedToken) {
                // Only Amazon's response code and the token it reports are passed on; the debug
                // message is dropped.
                listener.onConsumeResponse(billingResult.getResponseCode(), consumedToken);
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase() called with: params = [" + params + "], listener = [" + listener + "]");
        if (mBillingClientAmazon == null) {
            return;
        }
        // Only the purchase token is copied into Amazon's params.
        com.amazon.device.iap.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams = com.amazon.device.iap.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(params.getPurchaseToken()).build();
        mBillingClientAmazon.acknowledgePurchase(acknowledgePurchaseParams, new com.amazon.device.iap.billingclient.api.AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(com.amazon.device.iap.billingclient.api.BillingResult billingResult) {
                listener.onAcknowledgePurchaseResponse(billingResult.getResponseCode());
            }
        });
    }

    @Override
    public int isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");
        // Readiness is checked first, so a client that is not ready gets SERVICE_DISCONNECTED for
        // any feature name.
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        // Five subscription and VR related names give FEATURE_NOT_SUPPORTED and any other name
        // logs a warning and gives DEVELOPER_ERROR, so this method never returns OK.
        switch (feature) {
            case "subscriptionsUpdate":
            case "priceChangeConfirmation":
            case "inAppItemsOnVr":
            case "subscriptionsOnVr":
            case "subscriptions":
                return BillingResponse.FEATURE_NOT_SUPPORTED;
            default:
                BillingHelper.logWarn(TAG, "Unsupported feature: " + feature);
                return BillingResponse.DEVELOPER_ERROR;
        }
    }
}
