/*
 * Adapts the IapHelper SDK to the BillingClient contract: startConnection obtains the helper, and
 * each billing call forwards to it and converts the SDK's value objects into SkuDetails,
 * ProductDetails or SamsungPurchase. Readiness only means mIapHelper is non-null, so
 * startConnection must run before launchBillingFlow, the three query methods or consumeAsync,
 * which all use the helper directly. launchBillingFlow stores its params and a fresh payment
 * identifier, the detail queries fill two caches, and queryPurchasesAsync records an order id.
 * consumeAsync reads all of these back for its success stats, so those figures reflect the most
 * recent earlier calls on the same instance.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import gg.ralvolin.billingclient.util.BillingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientSamsung extends BillingClient {
    private static final String TAG = "BillingClientSamsung";

    private final Context mContext;
    private final String mAppId;
    private final PurchasesUpdatedListener mListener;
    private IapHelper mIapHelper;
    /**
     * Random UUID made by each launchBillingFlow call and reused by consumeAsync's stats, so it
     * always belongs to the most recent flow.
     */
    private String mUniquePaymentIdentifier;
    /**
     * Order id of the first owned purchase from the last queryPurchasesAsync reply; null until
     * such a reply arrives with at least one purchase.
     */
    private String mOrderId;
    /**
     * Params of the most recent launchBillingFlow; consumeAsync reads its sku for stats, so a flow
     * must have been launched on this instance before consuming.
     */
    private BillingFlowParams mBillingFlowParams;
    /**
     * Keyed by item id, filled by querySkuDetailsAsync and handed to BillingHelper to price stats
     * events; repeat queries overwrite entries and nothing removes them.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Same role as mSkuMap but filled by queryProductDetailsAsync, so stats can be priced from
     * whichever query API the caller used.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    public BillingClientSamsung(Context context, String appId, PurchasesUpdatedListener listener) {
        mContext = context;
        mAppId = appId;
        mListener = listener;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Acknowledgement has no counterpart here, so the listener is answered at once, on the
        // calling thread, with FEATURE_NOT_SUPPORTED.
        listener.onAcknowledgePurchaseResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public int isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");
        // A disconnected client reports SERVICE_DISCONNECTED before any feature name is examined.
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        // Every known feature name is unsupported; any other string is treated as a caller error
        // and gets DEVELOPER_ERROR.
        switch (feature) {
            case "subscriptionsUpdate":
            case "priceChangeConfirmation":
            case "inAppItemsOnVr":
            case "subscriptionsOnVr":
            case "subscriptions":
                return BillingResponse.FEATURE_NOT_SUPPORTED;
            default:
                return BillingResponse.DEVELOPER_ERROR;
        }
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");
        // Becomes true as soon as startConnection assigns the helper, before the delayed setup
        // callback fires.
        return mIapHelper != null;
    }

    @Override
    public void startConnection(BillingClientStateListener billingClientStateListener) {
        Log.d(TAG, "startConnection() called with: listener = [" + billingClientStateListener + "]");
        // The helper is obtained and switched to production mode before anything else can use it.
        mIapHelper = IapHelper.getInstance(mContext);
        mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        // Setup is reported as finished after a fixed delay on the main thread
        new Handler(Looper.getMainLooper()).postDelayed(() -> billingClientStateListener.onBillingSetupFinished(BillingResponse.OK), TimeUnit.SECONDS.toMillis(2));
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");
        // Dropping the reference is the whole disconnect: isReady turns false and
        // getConnectionState returns 3 until startConnection runs again.
        mIapHelper = null;
    }

    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + billingFlowParams + "]");
        // A fresh identifier per flow links the init event recorded here with the success event
        // that consumeAsync records later.
        mUniquePaymentIdentifier = UUID.randomUUID().toString();
        mBillingFlowParams = billingFlowParams;
        // The init event is recorded before payment starts; its currency and amount come through
        // BillingHelper from whichever detail cache holds the sku, so they depend on an earlier
        // details query.
        BillingHelper.recordMultiStoreEvent(Constants.EventNames.MULTISTOREPURCHASEINIT, BillingHelper.getMultiStorePaymentInitParams(new BillingHelper.OrderManagerStatsFields() {
            @Override
            public String getPackageName() {
                return mContext.getPackageName();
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
                return mUniquePaymentIdentifier;
            }
            @Override
            public String getStoreType() {
                return Constants.SAMSUNG;
            }
        }));
        // The pass-through string is fixed; in the callback an SDK error code of 0 becomes
        // response 0 with one purchase, and any other code becomes response 6 with a null list.
        mIapHelper.startPayment(billingFlowParams.getSku(), "TEMP_PASS_THROUGH", (errorVo, purchaseVo) -> {
            if (errorVo.getErrorCode() == 0) {
                // A success reply without a purchase object reports nothing to mListener.
                if (purchaseVo == null) {
                    return;
                }
                try {
                    // The purchase is built with the activity's package name; a JSON parse failure
                    // is rethrown unchecked from inside the SDK callback.
                    SamsungPurchase samsungPurchase = new SamsungPurchase(purchaseVo, activity.getPackageName());
                    mListener.onPurchasesUpdated(0, Collections.singletonList(samsungPurchase));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                mListener.onPurchasesUpdated(6, null);
            }
        });
        // OK only means the payment was started; the outcome reaches mListener asynchronously.
        return BillingResponse.OK;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");
        // All skus go out as one comma-joined request, e.g. [gem_small, gem_large] becomes
        // "gem_small,gem_large".
        String joinedSkuNames = params.getSkusList().stream().collect(Collectors.joining(","));
        mIapHelper.getProductsDetails(joinedSkuNames, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
                Log.d(TAG, "onGetProducts() called with: errorVo = [" + errorVo + "], arrayList = [" + arrayList + "]");
                if (errorVo.getErrorCode() == 0) {
                    List<SkuDetails> skuDetailsList = arrayList.stream().map(productVo -> {
                        try {
                            JSONObject skuDetailsObject = new JSONObject();
                            skuDetailsObject.put("productId", productVo.getItemId());
                            // Only the SDK type "item" maps to inapp; every other type is reported
                            // as subs.
                            skuDetailsObject.put("type", productVo.getType().equals("item") ? "inapp" : "subs");
                            skuDetailsObject.put("price", productVo.getItemPriceString());
                            // Price in micros, e.g. 1.99 becomes 1990000.
                            skuDetailsObject.put("price_amount_micros", Math.round(productVo.getItemPrice() * 1000 * 1000));
                            skuDetailsObject.put("price_currency_code", productVo.getCurrencyCode());
                            skuDetailsObject.put("title", productVo.getItemName());
                            skuDetailsObject.put("description", productVo.getItemDesc());
                            // Each product is cached by item id as a side effect of the map step,
                            // before it is added to the result list.
                            SkuDetails skuDetails = new SkuDetails(skuDetailsObject.toString(), Constants.SAMSUNG);
                            mSkuMap.put(productVo.getItemId(), skuDetails);
                            return skuDetails;
                        } catch (JSONException e) {
                            // A product whose JSON cannot be built becomes null and is dropped by
                            // the filter, so the list can hold fewer entries than were requested.
                            return null;
                        }
                    }).filter(Objects::nonNull).collect(Collectors.toList());
                    listener.onSkuDetailsResponse(BillingResponse.OK, skuDetailsList);
                } else {
                    // Any SDK error yields ERROR with a null list rather than an empty one.
                    listener.onSkuDetailsResponse(BillingResponse.ERROR, null);
                }
            }
        });
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");
        // Success stats are recorded before the consume request and whatever its outcome; they
        // reuse the last flow's params and payment identifier plus the order id from
        // queryPurchasesAsync.
        BillingHelper.recordMultiStorePurchaseSuccess(new BillingHelper.PurchaseSuccessStatsFields() {
            @Override
            public String getPurchaseToken() {
                return purchaseToken;
            }
            @Override
            public String getPackageName() {
                return mContext.getPackageName();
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
                return mOrderId;
            }
            @Override
            public String getStoreType() {
                return Constants.SAMSUNG;
            }
        });
        // The purchase token is passed to the SDK as the id of the item to consume.
        mIapHelper.consumePurchasedItems(purchaseToken, (errorVo, consumeVos) -> {
            if (errorVo.getErrorCode() == 0) {
                // The first ConsumeVo with status 0 makes the call succeed and return the caller's
                // token; if none has it, or the SDK reports an error, the listener gets ERROR with
                // a null token.
                for (ConsumeVo consumeVo : consumeVos) {
                    if (consumeVo.getStatusCode() == 0) {
                        listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                        return;
                    }
                }
            }
            listener.onConsumeResponse(BillingResponse.ERROR, null);
        });
    }

    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");
        // Only two states are reported: 3 with no helper and 0 once startConnection has run, with
        // nothing in between.
        if (mIapHelper == null) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");
        // Product ids are comma-joined as in the sku query, and the reply becomes ProductDetails
        // with one pricing phase per product.
        String joinedSkuNames = params.getProductList().stream()
                .map(QueryProductDetailsParams.Product::getProductId)
                .collect(Collectors.joining(","));
        mIapHelper.getProductsDetails(joinedSkuNames, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> arrayList) {
                Log.d(TAG, "onGetProducts() called with: errorVo = [" + errorVo + "], arrayList = [" + arrayList + "]");
                if (errorVo.getErrorCode() == 0) {
                    List<ProductDetails> productDetailsList = arrayList.stream().map(productVo -> {
                                ProductDetails productDetails = new ProductDetails();
                                productDetails.setTitle(productVo.getItemName());
                                productDetails.setProductType(productVo.getType().equals("item") ? "inapp" : "subs");
                                productDetails.setProductId(productVo.getItemId());
                                productDetails.setDescription(productVo.getItemDesc());
                                productDetails.setName(productVo.getItemName());
                                ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
                                pricingPhase.setFormattedPrice(productVo.getItemPriceString());
                                pricingPhase.setPriceCurrencyCode(productVo.getCurrencyCode());
                                // Price in micros, rounded: an item price of 4.99 times 1000 times
                                // 1000 gives about 4990000.0, and Math.round yields 4990000,
                                // absorbing floating-point error.
                                pricingPhase.setPriceAmountMicros(Math.round(productVo.getItemPrice() * 1000 * 1000));
                                productDetails.setPricingPhase(pricingPhase);
                                // Cached by item id as a side effect of the map step, for the
                                // stats events of later flows.
                                mProductDetailsMap.put(productVo.getItemId(), productDetails);
                                return productDetails;
                            })
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    listener.onProductDetailsResponse(BillingResponse.OK, productDetailsList);
                } else {
                    listener.onProductDetailsResponse(BillingResponse.ERROR, null);
                }
            }
        });
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams queryPurchasesParams, PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");
        // Only the "item" owned list is requested; an SDK error yields response code 6 with a null
        // list.
        mIapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> arrayList) {
                Log.d(TAG, "onGetOwnedProducts() called with: errorVo = [" + errorVo + "], arrayList = [" + arrayList + "]");
                if (errorVo.getErrorCode() != 0) {
                    listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(6).build(), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    for (OwnedProductVo ownedProductVo : arrayList) {
                        try {
                            // Each owned product's JSON is reparsed as a PurchaseVo so it goes
                            // through the same SamsungPurchase conversion as a fresh payment.
                            PurchaseVo purchaseVo = new PurchaseVo(ownedProductVo.getJsonString());
                            purchases.add(new SamsungPurchase(purchaseVo, mContext.getPackageName()));
                            // After the first add the list is non-empty, so mOrderId is set to the
                            // first purchase's order id on each pass; with nothing owned it keeps
                            // its earlier value.
                            if (!purchases.isEmpty()) {
                                mOrderId = purchases.stream().findFirst().get().getOrderId();
                            }
                        } catch (JSONException e) {
                            // A JSON failure is rethrown from the callback, and the listener is
                            // not answered.
                            throw new RuntimeException(e);
                        }
                    }
                    listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(0).build(), purchases);
                }
            }
        });
    }

    @Override
    public int showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + params + "], listener = [" + listener + "]");
        // Unsupported, and the listener is not invoked.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

}
