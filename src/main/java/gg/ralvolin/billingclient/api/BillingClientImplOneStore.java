/*
 * Translates billing-client calls into calls on a com.lanrania.sdk.iap PurchaseClient, and turns
 * its asynchronous answers back into this package's Purchase, SkuDetails and ProductDetails types.
 * Purchases from purchase updates or purchase queries are cached by token in mPurchasesHashMap.
 * consumeAsync and acknowledgePurchase can act only on tokens found there. Detail queries fill
 * mSkuMap and mProductDetailsMap, and launchBillingFlow stores its params and a fresh payment
 * identifier. BillingHelper reads all of these for the purchase-init and purchase-success stats
 * events.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanrania.sdk.iap.AcknowledgeListener;
import com.lanrania.sdk.iap.AcknowledgeParams;
import com.lanrania.sdk.iap.ConsumeListener;
import com.lanrania.sdk.iap.ConsumeParams;
import com.lanrania.sdk.iap.IapResult;
import com.lanrania.sdk.iap.ProductDetail;
import com.lanrania.sdk.iap.ProductDetailsListener;
import com.lanrania.sdk.iap.ProductDetailsParams;
import com.lanrania.sdk.iap.PurchaseClient;
import com.lanrania.sdk.iap.PurchaseClientStateListener;
import com.lanrania.sdk.iap.PurchaseData;
import com.lanrania.sdk.iap.PurchaseFlowParams;
import com.lanrania.sdk.iap.QueryPurchasesListener;

import gg.ralvolin.billingclient.util.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Adapts BillingClient onto the com.lanrania.sdk.iap PurchaseClient. If the constructor gets no public
 * key, the purchase client stays null. Then most methods return without calling their listener,
 * isReady() is false and launchBillingFlow returns -1.
 */
class BillingClientImplOneStore extends BillingClient {

    private static final String TAG = "BillingClient";
    private final boolean mSubscriptionsSupported = false;
    private final boolean mSubscriptionUpdateSupported = false;
    /**
     * Cache of SkuDetails keyed by SKU, filled by querySkuDetailsAsync and passed to BillingHelper
     * when it derives currency code and order amount for stats; a repeated SKU replaces the
     * earlier entry.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Cache of ProductDetails keyed by product id, filled by queryProductDetailsAsync and passed
     * alongside mSkuMap to the same BillingHelper price lookups.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * Store purchase records keyed by purchase token; consumeAsync and acknowledgePurchase need
     * the original PurchaseData object, so a token is usable there only after a purchase update or
     * purchase query has delivered it to this instance.
     */
    HashMap<String, PurchaseData> mPurchasesHashMap = new HashMap<>();
    /**
     * Registered with the purchase client at construction; forwards each purchase result to
     * mListener as a Purchase list built from every record's original JSON and signature.
     */
    com.lanrania.sdk.iap.PurchasesUpdatedListener mPurchaseUpdatedListener = new com.lanrania.sdk.iap.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> list) {
            Log.d(TAG, "onPurchasesUpdated() called with: iapResult = [" + iapResult + "], list = [" + list + "]");
            // A null or empty list still reaches mListener, as an empty list with the store's
            // response code, so the listener never receives null.
            if (list == null || list.isEmpty()) {
                mListener.onPurchasesUpdated(iapResult.getResponseCode(), new ArrayList<>());
                return;
            }
            List<Purchase> purchaseList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Cached before parsing, so a record whose JSON fails to parse is still present in
                // the token map.
                mPurchasesHashMap.put(list.get(i).getPurchaseToken(), list.get(i));
                try {
                    purchaseList.add(new Purchase(list.get(i).getOriginalJson(), list.get(i).getSignature()));
                } catch (JSONException e) {
                    // A JSON failure escapes the whole callback, so mListener is not called for
                    // any purchase in this batch.
                    throw new RuntimeException(e);
                }
            }
            mListener.onPurchasesUpdated(iapResult.getResponseCode(), purchaseList);
        }
    };
    String mAppId;
    Context mApplicationContext;
    private int mClientState = BillingClientImpl.ClientState.DISCONNECTED;
    private PurchaseClient mPurchaseClientOneStore;
    BillingClientStateListener mBillingClientStateListener;
    PurchasesUpdatedListener mListener;
    /**
     * Params of the latest launchBillingFlow call, kept so consumeAsync can report seller goods
     * id, currency and amount in its stats.
     */
    private BillingFlowParams mBillingFlowParams;
    /**
     * Generated anew by each launchBillingFlow call and reported by both the init and the success
     * stats, so both events carry the same value when a consume follows that launch.
     */
    private String mUniquePaymentIdentifier;

    BillingClientImplOneStore(
            Context context, String appId,
            PurchasesUpdatedListener listener,
            String base64PublicKey
    ) {
        this.mAppId = appId;
        // Only the application context is kept, so an Activity passed in as context is not
        // retained by this client.
        this.mApplicationContext = context.getApplicationContext();
        this.mListener = listener;
        if (base64PublicKey == null || base64PublicKey.isEmpty()) {
            if (this.mBillingClientStateListener != null) {
                this.mBillingClientStateListener.onBillingSetupFinished(6);
            }
            return;
        }
        // The client is built with the public key and mPurchaseUpdatedListener, so every purchase
        // result from the store flows through that listener.
        mPurchaseClientOneStore = PurchaseClient.newBuilder(context).setBase64PublicKey(base64PublicKey).setListener(mPurchaseUpdatedListener).build();
        if (mBillingClientStateListener != null)
            startConnectionInternal(mBillingClientStateListener);
    }

    /**
     * Wraps the detail's raw JSON as SkuDetails tagged with the store type "onestore"; a parse
     * failure is rethrown unchecked.
     */
    SkuDetails convertToSkuDetails(ProductDetail productDetail) {
        try {
            return new SkuDetails(productDetail.getOriginalJson(), "onestore");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");
        // A client that is not ready reports SERVICE_DISCONNECTED before any feature name is
        // examined.
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        // No name yields OK: the listed names are reported unsupported and any other name is a
        // developer error; a null feature throws NullPointerException, as switching on a null
        // String does.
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

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");
        if (mPurchaseClientOneStore == null) {
            return false;
        }
        // With a client present, readiness is whatever the purchase client reports; mClientState
        // is not consulted.
        return mPurchaseClientOneStore.isReady();
    }

    @Override
    public void startConnection(
            BillingClientStateListener listener
    ) {
        Log.d(TAG, "startConnection() called with: listener = [" + listener + "]");
        // Without a purchase client the listener is only stored; no connection is attempted and no
        // setup result is delivered from here.
        if (mPurchaseClientOneStore == null) {
            this.mBillingClientStateListener = listener;
        } else {
            startConnectionInternal(listener);
        }
    }

    void startConnectionInternal(
            BillingClientStateListener listener
    ) {
        Log.d(TAG, "startConnectionInternal() called with: listener = [" + listener + "]");
        // Connection events are passed through: the setup response code goes to
        // onBillingSetupFinished and a service loss to onBillingServiceDisconnected, with
        // mClientState updated first in each case, CONNECTED whatever the setup code was.
        mPurchaseClientOneStore.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                Log.d(TAG, "onSetupFinished() called with: iapResult = [" + iapResult.toString() + "]");
                mClientState = BillingClientImpl.ClientState.CONNECTED;
                listener.onBillingSetupFinished(iapResult.getResponseCode());
            }

            @Override
            public void onServiceDisconnected() {
                Log.d(TAG, "onServiceDisconnected() called");
                mClientState = BillingClientImpl.ClientState.DISCONNECTED;
                listener.onBillingServiceDisconnected();
            }
        });
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");
        // Without a client there is nothing to disconnect, so the call does nothing.
        if (mPurchaseClientOneStore == null) {
            return;
        }
        mPurchaseClientOneStore.endConnection();
    }

    // Maps a billing SKU type to the ONE store product type; unknown types become "auto".
    String convertToProductType(String skuType) {
        Log.d(TAG, "convertToProductType() called with: sku = [" + skuType + "]");
        String productType;
        // Matching ignores case, so "SUBS" gives "subscription" and "InApp" gives "inapp"; a null
        // skuType throws NullPointerException on this first comparison.
        if (skuType.equalsIgnoreCase("all")) {
            productType = "all";
        } else if (skuType.equalsIgnoreCase("subs")) {
            productType = "subscription";
        } else if (skuType.equalsIgnoreCase("inapp")) {
            productType = "inapp";
        } else {
            productType = "auto";
        }
        return productType;
    }

    @Override
    public int launchBillingFlow(
            Activity activity,
            BillingFlowParams params
    ) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + params + "]");
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (mPurchaseClientOneStore == null) return BillingResponse.SERVICE_DISCONNECTED;

        String skuType = params.getSkuType();
        String sellerProductId = params.getSku();
        String productType = convertToProductType(skuType);
        // A new identifier per launch; together with params it overwrites the values from any
        // earlier launch, and consumeAsync reads both later.
        mUniquePaymentIdentifier = UUID.randomUUID().toString();
        mBillingFlowParams = params;
        // The purchase-init stats event is recorded before the store flow starts; its currency and
        // amount getters hand both detail caches and these params to BillingHelper.
        BillingHelper.recordMultiStoreEvent(
                "MultistorePurchaseInit",
                BillingHelper.getMultiStorePaymentInitParams(
                        new BillingHelper.OrderManagerStatsFields() {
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
                                return mUniquePaymentIdentifier;
                            }

                            @Override
                            public String getStoreType() {
                                return "onestore";
                            }
                        }
                )
        );
        PurchaseFlowParams purchaseFlowParams =
                PurchaseFlowParams.newBuilder()
                        .setProductId(sellerProductId)
                        .setDeveloperPayload(params.getDeveloperPayload())
                        .setProductType(productType)
                        .build();
        // OK here only means the flow was started; the purchase outcome arrives later through
        // mPurchaseUpdatedListener.
        mPurchaseClientOneStore.launchPurchaseFlow(activity, purchaseFlowParams);
        return BillingResponse.OK;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + skuDetailsParams + "], listener = [" + listener + "]");
        if (mPurchaseClientOneStore == null) return;

        // Always queries type "all", whatever type skuDetailsParams carries; only its SKU list is
        // passed on.
        ProductDetailsParams productDetailsParams =
                new ProductDetailsParams.Builder()
                        .setProductType("all")
                        .setProductIdList(skuDetailsParams.getSkusList())
                        .build();
        mPurchaseClientOneStore.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> list) {
                Log.d(TAG, "onProductDetailsResponse() called with: iapResult = [" + iapResult + "], list = [" + list + "]");
                // A null or empty result gives the listener an empty list with the store's
                // response code.
                if (list == null || list.isEmpty()) {
                    listener.onSkuDetailsResponse(iapResult.getResponseCode(), new ArrayList<>());
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                for (ProductDetail productDetail : list) {
                    try {
                        SkuDetails skuDetails = new SkuDetails(productDetail.getOriginalJson(), "onestore");
                        // Each parsed entry is cached by SKU for the stats price lookups before it
                        // is returned.
                        mSkuMap.put(skuDetails.getSku(), skuDetails);
                        details.add(skuDetails);
                    } catch (JSONException e) {
                        // A parse failure stops the loop and skips the listener, leaving the
                        // entries cached so far in mSkuMap.
                        throw new RuntimeException(e);
                    }
                }
                listener.onSkuDetailsResponse(iapResult.getResponseCode(), details);
            }
        });
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");
        if (mPurchaseClientOneStore == null)
            return;
        // Only purchases this instance has seen can be consumed; an unknown token returns ERROR
        // without contacting the store.
        if (!mPurchasesHashMap.containsKey(purchaseToken)) {
            listener.onConsumeResponse(BillingResponse.ERROR, purchaseToken);
            return;
        }
        PurchaseData purchase = mPurchasesHashMap.get(purchaseToken);
        if (purchase == null) {
            listener.onConsumeResponse(BillingResponse.ERROR, purchaseToken);
            return;
        }
        // Success stats are recorded before the consume request, so they are logged even if
        // consumption then fails; SKU, price and payment identifier come from the latest
        // launchBillingFlow, while the order number comes from the purchase being consumed.
        BillingHelper.recordMultiStorePurchaseSuccess(
                new BillingHelper.PurchaseSuccessStatsFields() {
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
                        return purchase.getOrderId();
                    }

                    @Override
                    public String getStoreType() {
                        return "onestore";
                    }
                }
        );
        // The purchase's own developer payload is sent back with the consume request.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseData(purchase)
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .build();
        mPurchaseClientOneStore.consumeAsync(consumeParams, new ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                // The token reported back is the one in the store's response, not the
                // purchaseToken argument.
                listener.onConsumeResponse(iapResult.getResponseCode(), purchaseData.getPurchaseToken());
            }
        });
    }

    @Override
    public void acknowledgePurchase(
            AcknowledgePurchaseParams acknowledgePurchaseParams,
            AcknowledgePurchaseResponseListener listener
    ) {
        Log.d(TAG, "acknowledgePurchase() called with: params = [" + acknowledgePurchaseParams + "], listener = [" + listener + "]");
        if (mPurchaseClientOneStore == null) return;

        // Same token lookup as consumeAsync; unlike consumption, acknowledging records no stats.
        if (!mPurchasesHashMap.containsKey(acknowledgePurchaseParams.getPurchaseToken())) {
            listener.onAcknowledgePurchaseResponse(BillingResponse.ERROR);
            return;
        }
        PurchaseData purchase = mPurchasesHashMap.get(acknowledgePurchaseParams.getPurchaseToken());
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(BillingResponse.ERROR);
            return;
        }
        AcknowledgeParams params = AcknowledgeParams.newBuilder()
                .setPurchaseData(purchase)
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .build();
        mPurchaseClientOneStore.acknowledgeAsync(params, new AcknowledgeListener() {
            @Override
            public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData) {
                // Only the response code is forwarded; the purchase data in the response is not
                // used.
                listener.onAcknowledgePurchaseResponse(iapResult.getResponseCode());
            }
        });
    }

    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");
        if (mPurchaseClientOneStore == null) {
            // A fixed 3 is returned when no client exists; otherwise the purchase client's state
            // is passed through unchanged.
            return 3;
        }
        return mPurchaseClientOneStore.getConnectionState();
    }

    @Override
    public void queryProductDetailsAsync(
            QueryProductDetailsParams queryProductDetailsParams,
            ProductDetailsResponseListener listener
    ) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + queryProductDetailsParams + "], listener = [" + listener + "]");
        if (mPurchaseClientOneStore == null) return;

        // Only the product ids are taken from the query, and type "all" is requested for them.
        List<QueryProductDetailsParams.Product> productList = queryProductDetailsParams.getProductList();
        List<String> productIdList = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            productIdList.add(productList.get(i).getProductId());
        }
        ProductDetailsParams productDetailsParams =
                new ProductDetailsParams.Builder()
                        .setProductType("all")
                        .setProductIdList(productIdList)
                        .build();
        mPurchaseClientOneStore.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetailList) {
                Log.d(TAG, "onProductDetailsResponse() called with: iapResult = [" + iapResult + "], list = [" + productDetailList + "]");
                if (productDetailList == null || productDetailList.isEmpty()) {
                    listener.onProductDetailsResponse(iapResult.getResponseCode(), new ArrayList<>());
                    return;
                }
                List<ProductDetails> productDetails = new ArrayList<>();
                for (ProductDetail productDetail : productDetailList) {
                    // Each store detail becomes a ProductDetails holding both a one-time offer and
                    // one pricing phase built from the same price, whatever the product's type;
                    // description is empty and name repeats the title.
                    ProductDetails details = new ProductDetails();
                    details.setTitle(productDetail.getTitle());
                    details.setProductType(productDetail.getType());
                    details.setProductId(productDetail.getProductId());
                    details.setDescription("");
                    details.setName(productDetail.getTitle());

                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = new ProductDetails.OneTimePurchaseOfferDetails();
                    oneTimePurchaseOfferDetails.setFormattedPrice(productDetail.getPrice());
                    // The micros string must be a plain integer, for example "1200000000" becomes
                    // 1200000000L; anything else throws NumberFormatException, which ends the
                    // callback before the listener is called.
                    oneTimePurchaseOfferDetails.setPriceAmountMicros(Long.parseLong(productDetail.getPriceAmountMicros()));
                    oneTimePurchaseOfferDetails.setPriceCurrencyCode(productDetail.getPriceCurrencyCode());
                    details.setOneTimePurchaseOfferDetails(oneTimePurchaseOfferDetails);

                    ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
                    pricingPhase.setFormattedPrice(productDetail.getPrice());
                    pricingPhase.setPriceAmountMicros(Long.parseLong(productDetail.getPriceAmountMicros()));
                    pricingPhase.setRecurringMode(3);
                    pricingPhase.setBillingPeriod(productDetail.getSubscriptionPeriod());
                    pricingPhase.setPriceCurrencyCode(productDetail.getPriceCurrencyCode());
                    pricingPhase.setBenefits(new ArrayList<>());
                    details.setPricingPhase(pricingPhase);
                    // Cached by product id for the stats price lookups; a repeated id replaces the
                    // older entry.
                    mProductDetailsMap.put(details.getProductId(), details);
                    productDetails.add(details);
                }
                listener.onProductDetailsResponse(iapResult.getResponseCode(), productDetails);
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");
        if (mPurchaseClientOneStore == null)
            return;

        // The requested type is mapped by convertToProductType, so "inapp" stays "inapp" and
        // "subs" becomes "subscription".
        String productType = convertToProductType(queryPurchasesParams.getProductType());
        mPurchaseClientOneStore.queryPurchasesAsync(productType, new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> list) {
                Log.d(TAG, "onPurchasesResponse() called with: iapResult = [" + iapResult + "], list = [" + list + "]");
                // The store's response code and message go into a BillingResult, which the
                // listener receives in both branches.
                BillingResult billingResult = BillingResult.newBuilder()
                        .setResponseCode(iapResult.getResponseCode())
                        .setDebugMessage(iapResult.getMessage()).build();
                if (list == null || list.isEmpty()) {
                    listener.onQueryPurchasesResponse(billingResult, new ArrayList<>());
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // The record is cached before parsing, so a purchase that fails to parse
                        // is left out of the returned list but can still be consumed or
                        // acknowledged by its token.
                        mPurchasesHashMap.put(list.get(i).getPurchaseToken(), list.get(i));
                        purchases.add(new Purchase(list.get(i).getOriginalJson(), list.get(i).getSignature()));
                    } catch (Exception e) {
                        // Unlike the other callbacks, a failure here only skips that purchase; the
                        // listener still receives the rest.
                        e.printStackTrace();
                    }
                }
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    @Override
    public int showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + params + "], listener = [" + listener + "]");
        // In-app messages are not offered: the listener is never called and FEATURE_NOT_SUPPORTED
        // is returned.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }
}
