/*
 * Adapts the app-facing BillingClient API onto the com.xiaomi billing client: each public call
 * converts its arguments into the wrapped client's types, forwards the call, and turns the
 * callback results back into this package's Purchase, SkuDetails and ProductDetails objects with
 * integer response codes. Purchases and product data are rebuilt as JSON objects using the field
 * names the package's own model classes parse. Shared mutable fields link the calls: detail
 * queries fill two lookup maps, launchBillingFlow stores the flow parameters and a fresh payment
 * identifier, and the purchase listener records an order id, and consumeAsync later reports all of
 * them in its success event. startConnection must succeed before the query and flow methods, which
 * call the wrapped client directly, and endConnection releases that client with no method here
 * creating a new one.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import gg.ralvolin.billingclient.util.BillingHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds exactly one wrapped client, built in the constructor and set to null by endConnection.
 */
class BillingClientImplXiaomi extends BillingClient {

    private final static String TAG = "BillingClientImplXiaomi";
    /**
     * Keyed by SKU id and filled only by querySkuDetailsAsync; entries are never removed, and a
     * later query for the same SKU overwrites the earlier entry. BillingHelper reads it to derive
     * currency and amount for the stats events.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Keyed by product id and filled only by queryProductDetailsAsync, with the same overwrite
     * rule as mSkuMap.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    private final String mAppId;
    private final PurchasesUpdatedListener mListener;
    private final String mPackageName;
    /**
     * Captured once when setup finishes and reset to false by endConnection, so it is false before
     * any successful setup.
     */
    private boolean mIsSubscriptionSupported;
    /**
     * Order id of the first converted purchase in the most recent purchase update; stays null
     * until an update arrives and is read only by consumeAsync's stats event.
     */
    private String mOrderId;
    /**
     * A new random UUID per launchBillingFlow call, shared by the purchase-init and
     * purchase-success events so the two can be matched.
     */
    private String mUniquePaymentIdentifier;
    private com.xiaomi.billingclient.api.BillingClient mClient;
    /**
     * The most recent flow's parameters; consumeAsync reads the currency, amount and goods id from
     * here.
     */
    private BillingFlowParams mBillingFlowParams;

    public BillingClientImplXiaomi(Context context, String appId, PurchasesUpdatedListener listener) {
        super();
        mAppId = appId;
        mListener = listener;
        // Used only as a field in the stats events.
        mPackageName = context.getApplicationContext().getPackageName();
        // The listener set on the builder receives every purchase update from the wrapped client,
        // including updates for flows started by launchBillingFlow.
        mClient = com.xiaomi.billingclient.api.BillingClient.newBuilder(context)
                .setListener((billingResult, list) -> {
                    // With no listener registered, purchase updates are dropped and mOrderId is
                    // not updated.
                    if (this.mListener != null) {
                        List<Purchase> purchaseList = new ArrayList<>();
                        for (com.xiaomi.billingclient.api.Purchase purchase : list) {
                            // Each purchase is re-serialized into the JSON shape the package's
                            // Purchase class parses, and the signature is passed to its
                            // constructor as well.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("orderId", purchase.getOrderId());
                                jsonObject.put("packageName", purchase.getPackageName());
                                jsonObject.put("purchaseState", purchase.getPurchaseState());
                                jsonObject.put("purchaseTime", purchase.getPurchaseTime());
                                jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                                jsonObject.put("signature", purchase.getSignature());
                                // Only the first SKU becomes productId; an empty SKU list throws
                                // here, the catch below logs it, and that purchase is left out of
                                // the reported list.
                                jsonObject.put("productId", purchase.getSkus().get(0));
                                jsonObject.put("developerPayload", purchase.getDeveloperPayload());
                                jsonObject.put("isAcknowledged", purchase.isAcknowledged());
                                jsonObject.put("isAutoRenewing", purchase.isAutoRenewing());
                                purchaseList.add(new Purchase(jsonObject.toString(), purchase.getSignature()));

                                if (!purchaseList.isEmpty()) {
                                    // findFirst always yields the first converted purchase, so
                                    // with several purchases in one update mOrderId holds the
                                    // first one's order id.
                                    mOrderId = purchaseList.stream().findFirst().get().getOrderId();
                                }
                            } catch (Exception e) {
                                // A failure on one purchase is logged and the loop continues with
                                // the rest.
                                e.printStackTrace();
                            }
                        }
                        // Called even when the list is empty; the wrapped BillingResult is reduced
                        // to its response code.
                        mListener.onPurchasesUpdated(billingResult.getResponseCode(), purchaseList);
                    }
                }).build();
    }

    @Override
    public int isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");
        // -1: not connected, -2: feature not supported, 0: supported, 5: unknown feature
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        switch (feature) {
            case "subscriptions":
                // Answered from the flag captured in onBillingSetupFinished, so it stays
                // FEATURE_NOT_SUPPORTED until setup has finished.
                return mIsSubscriptionSupported ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
            case "inAppItemsOnVr":
            case "subscriptionsOnVr":
            case "priceChangeConfirmation":
            case "subscriptionsUpdate":
                return BillingResponse.FEATURE_NOT_SUPPORTED;
            default:
                // Any feature string not listed above is logged and reported as DEVELOPER_ERROR
                // rather than FEATURE_NOT_SUPPORTED.
                BillingHelper.logWarn(TAG, "Unsupported feature: " + feature);
                return BillingResponse.DEVELOPER_ERROR;
        }
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");
        // Ready only while the client has not been released and the wrapped client itself reports
        // ready.
        return mClient != null && mClient.isReady();

    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection() called with: listener = [" + listener + "]");
        // An already-ready client answers OK at once without asking the service again; the
        // disconnect callback is not registered in that case.
        if (isReady()) {
            listener.onBillingSetupFinished(BillingResponse.OK);
            return;
        }
        mClient.startConnection(new com.xiaomi.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected() called");
                listener.onBillingServiceDisconnected();
            }

            @Override
            public void onBillingSetupFinished(com.xiaomi.billingclient.api.BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished() called with: billingResult = [" + billingResult + "]");
                // Captured before the caller's listener runs, so
                // isFeatureSupported("subscriptions") already gives the right answer inside that
                // callback.
                mIsSubscriptionSupported = mClient.supportSubscription();
                // Only the response code crosses over; the wrapped result's debug message is
                // dropped.
                listener.onBillingSetupFinished(billingResult.getResponseCode());
            }
        });
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");
        // The null check makes repeated endConnection calls a no-op.
        if (mClient != null) {
            mClient.endConnection();
            mIsSubscriptionSupported = false;
            mClient = null;
        }
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + params + "]");
        // Replaces any previous identifier, so the success event in consumeAsync always carries
        // the identifier of the latest flow.
        mUniquePaymentIdentifier = UUID.randomUUID().toString();
        // Stored so consumeAsync, which receives only a token, can still report price and goods
        // id.
        mBillingFlowParams = params;
        // The init event is recorded before the flow starts, whether or not the launch then
        // succeeds.
        BillingHelper.recordMultiStoreEvent("MultistorePurchaseInit", BillingHelper.getMultiStorePaymentInitParams(new BillingHelper.OrderManagerStatsFields() {
            @Override
            public String getPackageName() {
                return mPackageName;
            }

            @Override
            public String getAppId() {
                return mAppId;
            }

            @Override
            public String getCurrencyCode() {
                // Derived by BillingHelper from the two detail maps and these params, so the
                // result depends on an earlier detail query having cached this item.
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
                return "xiaomi";
            }
        }));

        // The purchase outcome does not come back here; it arrives later through the listener set
        // in the constructor, and this return carries only the launch response code.
        return mClient.launchBillingFlow(activity, convertBillingFlowParams(activity, params)).getResponseCode();
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");
        // The SKU type in the params is not forwarded; convertSkuDetailsParams always asks for
        // in-app items.
        mClient.querySkuDetailsAsync(convertSkuDetailsParams(params),
                (billingResult, list) -> {
                    // A null list from the wrapped client is reported to the caller as an empty
                    // list.
                    if (list == null) {
                        listener.onSkuDetailsResponse(billingResult.getResponseCode(), new ArrayList<>());
                    } else {
                        listener.onSkuDetailsResponse(billingResult.getResponseCode(),
                                list.stream()
                                        .map(skuDetails -> {
                                            final SkuDetails detail = convertSkuDetails(skuDetails);
                                            // Each converted detail is cached by SKU so later
                                            // stats events can look up its price and currency.
                                            mSkuMap.put(detail.getSku(), detail);
                                            return detail;
                                        }).collect(Collectors.toList()));
                    }
                });
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");
        // The success event is recorded before the consume is sent, so it is recorded even if the
        // consume then fails.
        BillingHelper.recordMultiStorePurchaseSuccess(new BillingHelper.PurchaseSuccessStatsFields() {
            @Override
            public String getPurchaseToken() {
                return purchaseToken;
            }

            @Override
            public String getPackageName() {
                return mPackageName;
            }

            @Override
            public String getAppId() {
                return mAppId;
            }

            @Override
            public String getCurrencyCode() {
                // These getters read the shared fields when BillingHelper calls them, not when
                // this object is built, so they see the values from the latest flow.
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
                // The order number comes from the most recent purchase update and is null if none
                // has arrived.
                return mOrderId;
            }

            @Override
            public String getStoreType() {
                return "xiaomi";
            }
        });
        // The wrapped callback's result is reduced to its response code, and the token it returns
        // is passed through unchanged.
        mClient.consumeAsync(purchaseToken, (billingResult, outToken) -> listener.onConsumeResponse(billingResult.getResponseCode(), outToken));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase() called with: params = [" + params + "], listener = [" + listener + "]");
        // Only the purchase token is taken from the params.
        mClient.acknowledgePurchase(params.getPurchaseToken(), billingResult -> listener.onAcknowledgePurchaseResponse(billingResult.getResponseCode()));
    }


    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");
        // 3 after endConnection has released the client; otherwise 0 or -1 according to the
        // wrapped client's readiness.
        if (mClient == null) {
            return 3;
        }
        return mClient.isReady() ? 0 : -1;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");
        // Only product ids are kept; each product's type in the params is ignored.
        List<String> productIds = params.getProductList().stream().map(QueryProductDetailsParams.Product::getProductId).collect(Collectors.toList());
        // Products are always queried as in-app items.
        com.xiaomi.billingclient.api.SkuDetailsParams skuDetailsParams = com.xiaomi.billingclient.api.SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(productIds)
                .build();
        mClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList) -> {
            // With no listener, no callback is made at all. A null list is reported as an empty list.
            if (listener != null && skuDetailsList == null) {
                listener.onProductDetailsResponse(billingResult.getResponseCode(), new ArrayList<>());
            } else if (listener != null) {
                List<ProductDetails> productDetails = skuDetailsList.stream().map(skuDetails -> {
                    ProductDetails details = convertSkuToProductDetails(skuDetails);
                    // Each product is cached by id for the stats events in launchBillingFlow and
                    // consumeAsync.
                    mProductDetailsMap.put(details.getProductId(), details);
                    return details;
                }).collect(Collectors.toList());
                listener.onProductDetailsResponse(billingResult.getResponseCode(), productDetails);
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");
        // Always queries in-app purchases; nothing from queryPurchasesParams is used.
        mClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            // Response code 0 is the success case; any other code takes the branch below with an
            // empty list.
            if (billingResult.getResponseCode() == 0) {
                if (listener != null) {
                    List<Purchase> purchasesList = new ArrayList<>();
                    for (com.xiaomi.billingclient.api.Purchase purchase : purchases) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("orderId", purchase.getOrderId());
                            jsonObject.put("packageName", purchase.getPackageName());
                            jsonObject.put("purchaseState", purchase.getPurchaseState());
                            jsonObject.put("purchaseTime", purchase.getPurchaseTime());
                            jsonObject.put("purchaseToken", purchase.getPurchaseToken());
                            // Takes the first SKU; an empty SKU list throws
                            // NoSuchElementException, which the catch below logs before skipping
                            // that purchase.
                            jsonObject.put("productId", purchase.getSkus().stream().findFirst().get());
                            jsonObject.put("developerPayload", purchase.getDeveloperPayload());
                            jsonObject.put("isAcknowledged", purchase.isAcknowledged());
                            jsonObject.put("isAutoRenewing", purchase.isAutoRenewing());
                            // The signature is not stored in the JSON here; it reaches Purchase
                            // only through the constructor argument.
                            purchasesList.add(new Purchase(jsonObject.toString(), purchase.getSignature()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The integer code is wrapped in a new BillingResult; the wrapped result's
                    // debug message is not carried over.
                    listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode()).build(), purchasesList);
                }
            } else {
                // On failure the code and debug message are logged, and the caller still gets a
                // callback with an empty list.
                Log.i(TAG, "queryPurchasesAsync: " + billingResult.getResponseCode() + " , debug message = " + billingResult.getDebugMessage());
                listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(billingResult.getResponseCode()).build(), new ArrayList<>());
            }
        });
    }

    @Override
    public int showInAppMessages(Activity activity,
                                 InAppMessageParams params,
                                 InAppMessageResponseListener listener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + params + "], listener = [" + listener + "]");
        // The listener is never called; the caller sees only this return code.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    private com.xiaomi.billingclient.api.BillingFlowParams convertBillingFlowParams(Activity activity, BillingFlowParams billingFlowParams) {
        // Without an account id, fall back to a hashed per-install identifier
        String obfuscatedAccountId;
        // A null or empty account id takes the fallback, and because generateUniqueIdentifier
        // persists its value, repeated flows on one install send the same hashed id.
        if (billingFlowParams.getObfuscatedAccountId() != null && !billingFlowParams.getObfuscatedAccountId().isEmpty()) {
            obfuscatedAccountId = billingFlowParams.getObfuscatedAccountId();
        } else {
            obfuscatedAccountId = hashUniqueIdentifier(generateUniqueIdentifier(activity));
        }
        // The result is null when the params carry no SkuDetails.
        com.xiaomi.billingclient.api.SkuDetails skuDetails = convertSkuDetails(billingFlowParams.getSkuDetails());
        if (skuDetails == null) {
            // Without details, a bare store object with only the SKU id is sent to the wrapped
            // client.
            skuDetails = new com.xiaomi.billingclient.api.SkuDetails();
            skuDetails.setSku(billingFlowParams.getSku());
        }
        return com.xiaomi.billingclient.api.BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();
    }

    /**
     * Maps app SkuDetails to the store type, copying the single app price into both price and
     * original price, and the introductory price into the one-time offer.
     */
    private com.xiaomi.billingclient.api.SkuDetails convertSkuDetails(SkuDetails skuDetails) {
        Log.d(TAG, "convertSkuDetails() called with: skuDetails = [" + skuDetails + "]");
        if (skuDetails == null) {
            return null;
        }
        com.xiaomi.billingclient.api.SkuDetails xiaomiSkuDetails = new com.xiaomi.billingclient.api.SkuDetails();
        xiaomiSkuDetails.setDescription(skuDetails.getDescription());
        xiaomiSkuDetails.setSku(skuDetails.getSku());
        xiaomiSkuDetails.setPrice(skuDetails.getPrice());
        xiaomiSkuDetails.setOriginalPrice(skuDetails.getPrice());
        xiaomiSkuDetails.setOriginalPriceAmountMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        xiaomiSkuDetails.setPriceAmountMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        xiaomiSkuDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        xiaomiSkuDetails.setTitle(skuDetails.getTitle());
        xiaomiSkuDetails.setType(skuDetails.getType());
        com.xiaomi.billingclient.api.SkuDetails.OneTimePurchaseOfferDetails xiaomiOneTimeOfferDetails = new com.xiaomi.billingclient.api.SkuDetails.OneTimePurchaseOfferDetails();
        xiaomiOneTimeOfferDetails.setFormattedPrice(skuDetails.getIntroductoryPrice());
        // The introductory micros arrive as a string and must parse as a long; for example
        // "990000" becomes 990000L.
        xiaomiOneTimeOfferDetails.setPriceAmountMicros(Long.parseLong(skuDetails.getIntroductoryPriceAmountMicros()));
        xiaomiOneTimeOfferDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        // The reward token is sent as the one-time offer's id token.
        xiaomiOneTimeOfferDetails.setOfferIdToken(skuDetails.rewardToken());
        xiaomiSkuDetails.setOneTimePurchaseOfferDetails(xiaomiOneTimeOfferDetails);
        return xiaomiSkuDetails;
    }

    /**
     * Builds app SkuDetails from the store object through JSON with the keys the SkuDetails
     * constructor reads; returns null if a JSONException occurs.
     */
    private SkuDetails convertSkuDetails(com.xiaomi.billingclient.api.SkuDetails skuDetails) {
        Log.d(TAG, "convertSkuDetails() called with: skuDetails = [" + skuDetails + "]");
        SkuDetails sku = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("description", skuDetails.getDescription());
            jsonObject.put("productId", skuDetails.getSku());
            jsonObject.put("type", skuDetails.getType());
            jsonObject.put("price", skuDetails.getPrice());
            // Micros are millionths of the currency unit, parsed from the store's string; for
            // example "1990000" becomes 1990000, which is 1.99.
            jsonObject.put("price_amount_micros", Long.parseLong(skuDetails.getPriceAmountMicros()));
            jsonObject.put("price_currency_code", skuDetails.getPriceCurrencyCode());
            jsonObject.put("title", skuDetails.getTitle());
            sku = new SkuDetails(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sku;
    }

    /**
     * The title fills both name and title, and the one-time offer uses the store's original price
     * rather than its current price.
     */
    private ProductDetails convertSkuToProductDetails(com.xiaomi.billingclient.api.SkuDetails skuDetails) {
        Log.d(TAG, "convertSkuToProductDetails() called with: skuDetails = [" + skuDetails + "]");
        ProductDetails productDetails = new ProductDetails();
        productDetails.setDescription(skuDetails.getDescription());
        productDetails.setProductId(skuDetails.getSku());
        productDetails.setProductType(skuDetails.getType());
        productDetails.setName(skuDetails.getTitle());
        productDetails.setTitle(skuDetails.getTitle());
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = new ProductDetails.OneTimePurchaseOfferDetails();
        oneTimePurchaseOfferDetails.setFormattedPrice(skuDetails.getOriginalPrice());
        oneTimePurchaseOfferDetails.setPriceAmountMicros(Long.parseLong(skuDetails.getOriginalPriceAmountMicros()));
        oneTimePurchaseOfferDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        productDetails.setOneTimePurchaseOfferDetails(oneTimePurchaseOfferDetails);
        // Only the first subscription offer is used, and only when the offer list is present and
        // non-empty.
        if (skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
            com.xiaomi.billingclient.api.SkuDetails.SubscriptionOfferDetails subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails().get(0);
            com.xiaomi.billingclient.api.SkuDetails.PricingPhases pricingPhases = subscriptionOfferDetails.getPricingPhases();
            // The phase list is checked for null and empty here because convertPricingPhase reads
            // element 0 without checking.
            if (pricingPhases != null && pricingPhases.getPricingPhaseList() != null) {
                if (!pricingPhases.getPricingPhaseList().isEmpty()) {
                    ProductDetails.PricingPhase pricingPhase = convertPricingPhase(pricingPhases);
                    productDetails.setPricingPhase(pricingPhase);
                }
            }
        }
        return productDetails;
    }

    /**
     * Converts only the first pricing phase; callers must pass a non-empty phase list.
     */
    private static ProductDetails.PricingPhase convertPricingPhase(com.xiaomi.billingclient.api.SkuDetails.PricingPhases pricingPhases) {
        Log.d(TAG, "convertPricingPhase() called with: pricingPhases = [" + pricingPhases + "]");
        com.xiaomi.billingclient.api.SkuDetails.PricingPhase xiaomiPricingPhase = pricingPhases.getPricingPhaseList().get(0);
        ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
        pricingPhase.setFormattedPrice(xiaomiPricingPhase.getFormattedPrice());
        pricingPhase.setPriceAmountMicros(xiaomiPricingPhase.getPriceAmountMicros());
        pricingPhase.setPriceCurrencyCode(xiaomiPricingPhase.getPriceCurrencyCode());
        pricingPhase.setBillingPeriod(xiaomiPricingPhase.getBillingPeriod());
        return pricingPhase;
    }

    private com.xiaomi.billingclient.api.SkuDetailsParams convertSkuDetailsParams(SkuDetailsParams skuDetailsParams) {
        Log.d(TAG, "convertSkuDetailsParams() called with: params = [" + skuDetailsParams + "]");
        com.xiaomi.billingclient.api.SkuDetailsParams.Builder xiaomiSkuDetailsParamsBuilder = com.xiaomi.billingclient.api.SkuDetailsParams.newBuilder();
        // The SKU list is passed through as given.
        xiaomiSkuDetailsParamsBuilder.setSkusList(skuDetailsParams.getSkusList());
        // The type is forced to in-app whatever type the params carried.
        xiaomiSkuDetailsParamsBuilder.setType("inapp");
        return xiaomiSkuDetailsParamsBuilder.build();
    }

    /**
     * Returns a per-install identifier: the first call stores a random UUID in private shared
     * preferences and later calls return that stored value.
     */
    private String generateUniqueIdentifier(Activity activity) {
        Log.d(TAG, "generateUniqueIdentifier() called with: activity = [" + activity + "]");
        SharedPreferences preferences = activity.getSharedPreferences("nowgg_billing", Context.MODE_PRIVATE);
        // A fresh UUID is made on every call but is stored only when no identifier exists yet.
        String uniqueIdentifier = UUID.randomUUID().toString();
        if (preferences == null) {
            // Without preferences the UUID is returned unsaved, so each such call yields a
            // different identifier.
            return uniqueIdentifier;
        }
        if (preferences.contains("unique_identifier")) {
            // The default applies only if the stored entry is absent at read time, which the
            // contains check makes unusual.
            return preferences.getString("unique_identifier", uniqueIdentifier);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("unique_identifier", uniqueIdentifier);
        // apply writes asynchronously, while the value is returned immediately.
        editor.apply();
        return uniqueIdentifier;
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as lowercase hex, always 64 characters for 32
     * bytes.
     */
    private String hashUniqueIdentifier(String uniqueIdentifier) {
        Log.d(TAG, "hashUniqueIdentifier() called with: uniqueIdentifier = [" + uniqueIdentifier + "]");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(uniqueIdentifier.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255; for example byte -1 gives
                // "ff", and byte 10 gives "a", which the check below pads to "0a".
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            // SHA-256 must be provided by every Java platform, so this path wraps an exception
            // that normally cannot occur.
            throw new RuntimeException(e);
        }
    }
}
