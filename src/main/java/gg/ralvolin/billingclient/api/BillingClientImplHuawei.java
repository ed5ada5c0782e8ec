/*
 * Connects the app's BillingClient interface to Huawei's In-App Purchases (IAP) client.
 * startConnection asks IAP whether the environment is ready and stores the answer in a flag that
 * isReady reports and that launchBillingFlow and the product queries check first. Product queries
 * turn ProductInfo results into SkuDetails or ProductDetails and cache them by id;
 * launchBillingFlow and consumeAsync later read those caches through BillingHelper to log an
 * order's currency and amount. A purchase starts from an IAP purchase intent, whose resolution is
 * handed to ProxyBillingActivity as a PendingIntent, and its result returns through
 * mOnPurchaseFinishedReceiver, which checks the RSA signature with CipherUtil before reporting
 * purchases. consumeAsync reuses the flow parameters, payment identifier and order id that those
 * earlier steps stored on the instance.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import gg.ralvolin.billingclient.util.BillingHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private implementation; startConnection must finish successfully before
 * launchBillingFlow, querySkuDetailsAsync or queryProductDetailsAsync, which otherwise answer
 * SERVICE_DISCONNECTED.
 */
class BillingClientImplHuawei extends BillingClient {
    private static final String TAG = "BillingClientImplHuawei";
    /**
     * Base64 text of an RSA public key that CipherUtil.doCheck decodes as an X.509 key spec; every
     * signature check in this class passes this same constant.
     */
    private static final String pubKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAgThdq71qVcSGdvUlEDXBARGGqeoAIy3f7/gN2l4252V9UzRD/zEGpKejtjOMBNA1W612EFXF7EkkJXFSD6doxkz/vioNkRAXoke3m8MWt18PSxcir3QaDsJqJjydwMkFVEsgAl43UJAdPmrDM+oEG7EQJgN97rRTHVLf0IyQ4MyOKdv2+6GUWDeCLvtL09sYSnxvzGYugHij1YhqoQlqnk45SffIT7yCqx/vE931WuXOuMpm3EHIACB4+TXDIei/l+1zq/xLd147BJhMJcytMjJmTRJeWv90065yVBTS/ULC4e932hEgyxsW7jKhveEzE+2/T92YCGWszbrCHpZG4fPfYYzTo+sceNcE85CCkxfUy8ZJaW+EbYUD09uLtw73u+/JQMsy97mQpsqqX+QYQmqsUsoUqSpZQB2efnRD22eu4OS9WAvphVQpZ5AJmK++T25c4MoPvxCxfwbZb9J6OvrBqSIA6a3UTJbfdbZkRHzhHRZse/yYlZmfKMq+gTa3AgMBAAE=";

    /**
     * Passed to startResolutionForResult when a purchase fails because the account is not signed
     * in, so the sign-in result arrives in the activity's onActivityResult under this code.
     */
    public static final int REQ_CODE_LOGIN = 2001;
    /**
     * Used as the request code of the PendingIntent that wraps the IAP checkout intent.
     */
    public static final int REQ_CODE_BUY = 4002;

    private final String mPackageName;
    private final Context mContext;
    private final String mAppId;
    /**
     * Receives the outcomes of launchBillingFlow failures; the same object is given to
     * mBroadcastManager, from which the purchase-result receiver reads it.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;

    /**
     * Created in startConnection and set to null in endConnection; getConnectionState uses its
     * absence to report 3.
     */
    private IapClient mIapClient;
    private final BillingBroadcastManager mBroadcastManager;
    /**
     * Written from IAP task callbacks and read by isReady on the caller's thread, so volatile
     * makes the latest value visible across threads.
     */
    private volatile boolean mIsEnvReady;
    /**
     * SkuDetails cached by sku from querySkuDetailsAsync; a later query for the same id replaces
     * the entry, and BillingHelper reads the map for currency and amount.
     */
    private final HashMap<String, SkuDetails> mSkuMap = new HashMap<>();
    /**
     * Order id of the first purchase in the most recent successful purchase result; consumeAsync
     * reports it as the order number.
     */
    private String mOrderId;
    /**
     * The parameters of the most recent launchBillingFlow call; consumeAsync reads them, so its
     * statistics describe the last launched flow.
     */
    private BillingFlowParams mBillingFlowParams;
    /**
     * Regenerated on every launchBillingFlow call and reported by both the purchase-init event and
     * the consume success event, which links the two.
     */
    private String mUniquePaymentIdentifier;
    /**
     * ProductDetails cached by product id from queryProductDetailsAsync and read by BillingHelper
     * alongside mSkuMap.
     */
    private final HashMap<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    /**
     * Keeps only the application context, so an Activity passed as context is not retained by the
     * client.
     */
    public BillingClientImplHuawei(@NonNull Context context, @NonNull String appId, PurchasesUpdatedListener listener) {
        mPackageName = context.getApplicationContext().getPackageName();
        mContext = context.getApplicationContext();
        mAppId = appId;
        mPurchasesUpdatedListener = listener;
        mBroadcastManager = new BillingBroadcastManager(context.getApplicationContext(), listener);

        // The AGConnect app id is read only for logging; nothing stores it or compares it with
        // mAppId.
        AGConnectOptions options = AGConnectInstance.getInstance().getOptions();
        String agcAppId = options.getString("client/app_id");
        Log.i("rhk", "current app id: " + agcAppId);
    }

    @Override
    public int isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported() called with: feature = [" + feature + "]");

        // Readiness is checked before the feature name, so an unready client answers
        // SERVICE_DISCONNECTED for every feature.
        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        // A null feature throws NullPointerException here, because a switch on a String
        // dereferences it.
        switch (feature) {
            case "subscriptions":
            case "subscriptionsOnVr":
            case "inAppItemsOnVr":
            case "priceChangeConfirmation":
            case "subscriptionsUpdate":
                // These five names are recognised but reported as unsupported; no branch of this
                // method returns OK.
                return BillingResponse.FEATURE_NOT_SUPPORTED;
            default:
                break;

        }

        // Any other feature string, including those the Play billing library defines, falls
        // through to a warning and DEVELOPER_ERROR.
        BillingHelper.logWarn(TAG, "Unsupported feature: " + feature);
        return BillingResponse.DEVELOPER_ERROR;
    }

    @Override
    public boolean isReady() {
        Log.d(TAG, "isReady() called");

        // Returns the cached flag from the last environment check; it makes no call to the
        // service.
        return mIsEnvReady;
    }

    @Override
    public void startConnection(@NonNull BillingClientStateListener listener) {
        Log.d(TAG, "startConnection() called with: listener = [" + listener + "]");

        if (mContext == null) {
            listener.onBillingSetupFinished(BillingResponse.SERVICE_DISCONNECTED);
            return;
        }

        // A fresh IapClient replaces any earlier one on each call, before the asynchronous
        // readiness check runs.
        mIapClient = Iap.getIapClient(mContext);
        // 判断登陆和服务区是否支持
        mIapClient.isEnvReady().addOnSuccessListener(result -> {
            // Runs asynchronously once IAP confirms sign-in and service area; only then does
            // isReady become true.
            mIsEnvReady = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        }).addOnFailureListener(e -> {
            // On failure the listener gets onBillingSetupFinished with SERVICE_DISCONNECTED and
            // then onBillingServiceDisconnected, in that order.
            mIsEnvReady = false;
            listener.onBillingSetupFinished(BillingResponse.SERVICE_DISCONNECTED);
            listener.onBillingServiceDisconnected();

            if (e instanceof IapApiException) {

                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                // The IAP status code is only logged; the listener always sees
                // SERVICE_DISCONNECTED whatever the code is.
                if (status.getStatusCode() == 60050) {
                    // 未登录HUAWEI ID。
                    Log.i(TAG, "startConnection#addOnFailureListener: The HUAWEI ID is not signed in.");

                } else {
                    if (status.getStatusCode() == 60054) {
                        Log.i(TAG, "The service area of the signed-in HUAWEI ID is not a country or region where IAP is available.");
                    }
                }
            } else {
                Log.e(TAG, "other exception");
            }
        });
    }

    @Override
    public void endConnection() {
        Log.d(TAG, "endConnection() called");

        // Exceptions from destroy are swallowed so that the flag and client below are still reset.
        try {
            mBroadcastManager.destroy();
        } catch (Exception ignored) { }

        // After this, isReady is false, getConnectionState returns 3, and the ready-checking
        // methods answer SERVICE_DISCONNECTED until startConnection runs again.
        mIsEnvReady = false;
        mIapClient = null;
    }

    @Override
    public int launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow() called with: activity = [" + activity + "], params = [" + params + "]");

        if (!isReady()) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        if (mIapClient == null) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }

        // Throws IllegalArgumentException for any sku type other than "subs" or "inapp", before
        // any flow state is stored or an event is logged.
        int productType = convertToProductType(params.getSkuType());

        // Each launch overwrites the identifier and parameters that consumeAsync later reports.
        mUniquePaymentIdentifier = UUID.randomUUID().toString();
        mBillingFlowParams = params;
        // The init event is recorded before the purchase request is sent, so it is logged even
        // when the request fails; currency and amount are looked up lazily in the cached sku and
        // product maps.
        BillingHelper.recordMultiStoreEvent("MultistorePurchaseInit",
                BillingHelper.getMultiStorePaymentInitParams(new BillingHelper.OrderManagerStatsFields() {
                    @Override
                    public String getPackageName() {
                        return BillingClientImplHuawei.this.mPackageName;
                    }

                    @Override
                    public String getAppId() {
                        return BillingClientImplHuawei.this.mAppId;
                    }

                    @Override
                    public String getCurrencyCode() {
                        return BillingHelper.getCurrencyCode(BillingClientImplHuawei.this.mSkuMap, params, BillingClientImplHuawei.this.mProductDetailsMap);
                    }

                    @Override
                    public String getOrderAmount() {
                        return BillingHelper.getOrderAmount(BillingClientImplHuawei.this.mSkuMap, params, BillingClientImplHuawei.this.mProductDetailsMap);
                    }

                    @Override
                    public String getSellerGoodsId() {
                        return params.getSku();
                    }

                    @Override
                    public String getUniquePaymentIdentifier() {
                        return BillingClientImplHuawei.this.mUniquePaymentIdentifier;
                    }

                    @Override
                    public String getStoreType() {
                        return "huawei";
                    }
                })
        );
        // The request is asynchronous: this method returns OK right after scheduling it, and every
        // outcome reaches the caller only through mPurchasesUpdatedListener.
        Task<PurchaseIntentResult> task = mIapClient.createPurchaseIntent(createPurchaseIntentReq(productType, params.getSku()));
        task.addOnSuccessListener(result -> {
            if (result == null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ERROR, null);
                return;
            }

            Status status = result.getStatus();
            if (status == null) {
                Log.e(TAG, "status is null");
                mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ERROR, null);
                return;
            }

            // 拉起收银台弹窗
            if (status.hasResolution()) {
                Intent proxyActivity = new Intent(activity, ProxyBillingActivity.class);
                proxyActivity.putExtra("result_receiver", mOnPurchaseFinishedReceiver);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        activity,
                        REQ_CODE_BUY,
                        status.getResolutionIntent(),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                proxyActivity.putExtra("BUY_INTENT", pendingIntent);
                activity.startActivity(proxyActivity);
            } else {
                // Without a resolution the failure is only logged and the purchase listener is not
                // called.
                Log.e(TAG, "intent is null");
            }
        }).addOnFailureListener(exp -> {
            // IAP status codes are translated into BillingResponse values; for example 60000
            // becomes USER_CANCELED and 60054 becomes FEATURE_NOT_SUPPORTED, and codes with no
            // case become ERROR.
            if (exp instanceof IapApiException) {
                IapApiException apiException = (IapApiException) exp;
                int returnCode = apiException.getStatusCode();
                switch (returnCode) {
                    case 60000:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                        break;
                    case 60001:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.DEVELOPER_ERROR, null);
                        break;
                    case 60005:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.SERVICE_UNAVAILABLE, null);
                        break;
                    // For this code the sign-in page is opened instead, and the purchase listener
                    // is not notified; the result goes to the activity under REQ_CODE_LOGIN.
                    case 60050:
                        // 未登录HUAWEI ID。
                        // 调用startResolutionForResult接口拉起登录页面。
                        try {
                            if (apiException.getStatus().hasResolution()) {
                                apiException.getStatus().startResolutionForResult(activity, REQ_CODE_LOGIN);
                            } else {
                                Log.e(TAG, "intent is null");
                            }
                        } catch (IntentSender.SendIntentException nestedExp) {
                            Log.e(TAG, nestedExp.getMessage());
                        }
                        break;
                    case 60051:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                        // 可通过接口queryPurchasesAsync查询未消耗掉的订单进行发货处理
                        queryPurchasesAsync(null, null);
                        break;
                    case 60052:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_NOT_OWNED, null);
                        break;
                    case 60053:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ERROR, null);
                        break;
                    case 60054:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.FEATURE_NOT_SUPPORTED, null);
                        break;
                    default:
                        mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ERROR, null);
                        break;
                }
            } else {
                // Exceptions that are not IapApiException are logged and reported as a generic
                // ERROR.
                Log.e(TAG, "createPurchaseIntent, exception: " + exp.getMessage());
                mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ERROR, null);
            }
        });
        return BillingResponse.OK;
    }

    @Override
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");

        // Both a missing client and an unready environment are reported as SERVICE_DISCONNECTED,
        // synchronously and before any request.
        if (mIapClient == null || !isReady()) {
            listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }

        List<String> productIds = params.getSkusList();
        ProductInfoReq req = new ProductInfoReq();
        // The request always asks for consumable prices, whatever product types the ids refer to.
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);
        mIapClient.obtainProductInfo(req)
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        Log.d(TAG, "onSuccess() called with: result = [" + result + "]");

                        if (result == null) {
                            Log.e(TAG, "obtainProductInfo, result is null");
                            listener.onSkuDetailsResponse(BillingResponse.ERROR, null);
                            return;
                        }

                        List<SkuDetails> detailsList = new ArrayList<>();
                        // Looping over the requested ids keeps the output in request order; ids
                        // the service does not return are left out, and an id requested twice
                        // yields two entries.
                        for (String productId : productIds) {
                            if (result.getProductInfoList() != null) {
                                for (ProductInfo productInfo: result.getProductInfoList()) {
                                    if (productInfo.getProductId().equals(productId)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("productId", productInfo.getProductId());
                                            String productType;
                                            // Consumable and non-consumable price types both
                                            // become "inapp"; any other price type becomes "subs".
                                            switch (productInfo.getPriceType()) {
                                                case IapClient.PriceType.IN_APP_CONSUMABLE:
                                                case IapClient.PriceType.IN_APP_NONCONSUMABLE:
                                                    productType = "inapp";
                                                    break;
                                                default:
                                                    productType = "subs";
                                                    break;
                                            }
                                            // The JSON keys follow the shape that SkuDetails
                                            // parses, with the store's price string, micro amount
                                            // and currency copied as they are.
                                            jsonObject.put("type", productType);
                                            jsonObject.put("price", productInfo.getPrice());
                                            jsonObject.put("price_amount_micros", productInfo.getMicrosPrice());
                                            jsonObject.put("price_currency_code", productInfo.getCurrency());
                                            jsonObject.put("title", productInfo.getProductName());
                                            jsonObject.put("description", productInfo.getProductDesc());
                                            jsonObject.put("rewardToken", false);
                                            // Each parsed entry is cached by its sku before it is
                                            // added to the result, so launchBillingFlow can later
                                            // look up its price.
                                            SkuDetails skuDetails = new SkuDetails(jsonObject.toString(), "huawei");
                                            mSkuMap.put(skuDetails.getSku(), skuDetails);
                                            detailsList.add(skuDetails);
                                        } catch (JSONException exp) {
                                            Log.e(TAG, "obtainProductInfo, JSONException: " + exp.getMessage());
                                        }
                                    }
                                }
                            }
                        }

                        // OK is reported even when no requested id matched, in which case the list
                        // is empty.
                        listener.onSkuDetailsResponse(BillingResponse.OK, detailsList);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exp) {
                        Log.e(TAG, "obtainProductInfo, fail, " + exp);
                        listener.onSkuDetailsResponse(BillingResponse.ERROR, null);
                    }
                });
    }

    @Override
    public void consumeAsync(@NonNull String purchaseToken, @NonNull ConsumeResponseListener listener) {
        Log.d(TAG, "consumeAsync() called with: purchaseToken = [" + purchaseToken + "], listener = [" + listener + "]");

        // The purchase-success event is recorded before the consume request is sent, so it is
        // logged whether or not consumption then succeeds.
        BillingHelper.recordMultiStorePurchaseSuccess(new BillingHelper.PurchaseSuccessStatsFields() {
            @Override
            public String getPurchaseToken() {
                return purchaseToken;
            }

            @Override
            public String getPackageName() {
                return BillingClientImplHuawei.this.mPackageName;
            }

            @Override
            public String getAppId() {
                return BillingClientImplHuawei.this.mAppId;
            }

            @Override
            public String getCurrencyCode() {
                // The currency and amount come from the flow parameters of the last
                // launchBillingFlow call, not from the consumed token.
                return BillingHelper.getCurrencyCode(BillingClientImplHuawei.this.mSkuMap, BillingClientImplHuawei.this.mBillingFlowParams, BillingClientImplHuawei.this.mProductDetailsMap);
            }

            @Override
            public String getOrderAmount() {
                return BillingHelper.getOrderAmount(BillingClientImplHuawei.this.mSkuMap, BillingClientImplHuawei.this.mBillingFlowParams, BillingClientImplHuawei.this.mProductDetailsMap);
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
                return "huawei";
            }
        });

        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 使用支付成功返回值中的purchaseToken值
        req.setPurchaseToken(purchaseToken);
        // Sets a fixed developer challenge string on every consume request.
        req.setDeveloperChallenge("testConsume");
        Task<ConsumeOwnedPurchaseResult> task = mIapClient.consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                Log.d(TAG, "onSuccess() called with: result = [" + consumeOwnedPurchaseResult + "]");

                // The listener gets back the same token it passed in, on success and on failure
                // alike.
                listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exp) {
                Log.d(TAG, "onFailure() called with: e = [" + exp + "]");

                // The IAP return code is only logged; every failure reaches the listener as ERROR.
                if (exp instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) exp;
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "consumeOwnedPurchase fail, IapApiException returnCode: " + returnCode);
                } else {
                    Log.e(TAG, exp.getMessage());
                }

                listener.onConsumeResponse(BillingResponse.ERROR, purchaseToken);
            }
        });
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener) {
        Log.d(TAG, "acknowledgePurchase() called with: params = [" + params + "], listener = [" + listener + "]");

        // Answers FEATURE_NOT_SUPPORTED straight away, without contacting the service.
        listener.onAcknowledgePurchaseResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public int getConnectionState() {
        Log.d(TAG, "getConnectionState() called");

        // Returns 3 when no client exists (before startConnection or after endConnection), 0 once
        // the environment check has succeeded, and -1 while the check is pending or after it
        // failed.
        if (mIapClient == null) {
            return 3;
        }

        return mIsEnvReady ? 0 : -1;
    }

    @Override
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params, @NonNull ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync() called with: params = [" + params + "], listener = [" + listener + "]");

        if (mIapClient == null || !isReady()) {
            listener.onProductDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }

        // Only the product ids are taken from the parameters; the request below asks for
        // consumable prices regardless of the product types passed in.
        List<String> productIds = params.getProductList().stream().map(QueryProductDetailsParams.Product::getProductId).collect(Collectors.toList());
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);
        mIapClient.obtainProductInfo(req)
                .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        if (result == null) {
                            Log.e(TAG, "obtainProductInfo, result is null");
                            listener.onProductDetailsResponse(BillingResponse.ERROR, null);
                            return;
                        }

                        List<ProductDetails> detailsList = new ArrayList<>();
                        for (String productId : productIds) {
                            if (result.getProductInfoList() != null) {
                                for (ProductInfo productInfo: result.getProductInfoList()) {
                                    if (productInfo.getProductId().equals(productId)) {
                                        // One pricing phase is built per product; the subscription
                                        // period and cycle count are copied even for in-app
                                        // products.
                                        ProductDetails.PricingPhase pricingPhase = new ProductDetails.PricingPhase();
                                        pricingPhase.setBillingPeriod(productInfo.getSubPeriod());
                                        pricingPhase.setFormattedPrice(productInfo.getPrice());
                                        pricingPhase.setPriceAmountMicros(productInfo.getMicrosPrice());
                                        pricingPhase.setPriceCurrencyCode(productInfo.getCurrency());
                                        pricingPhase.setBillingCycleCount(productInfo.getSubSpecialPeriodCycles());
                                        String productType;
                                        switch (productInfo.getPriceType()) {
                                            case IapClient.PriceType.IN_APP_CONSUMABLE:
                                            case IapClient.PriceType.IN_APP_NONCONSUMABLE:
                                                // In-app types get recurring mode 3 and the type
                                                // "inapp"; every other price type gets mode 1 and
                                                // "subs".
                                                pricingPhase.setRecurringMode(3);
                                                productType = "inapp";
                                                break;
                                            default:
                                                pricingPhase.setRecurringMode(1);
                                                productType = "subs";
                                                break;
                                        }

                                        // One-time offer details are filled in for every product,
                                        // subscriptions included, with the same price fields as
                                        // the pricing phase.
                                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = new ProductDetails.OneTimePurchaseOfferDetails();
                                        oneTimePurchaseOfferDetails.setFormattedPrice(productInfo.getPrice());
                                        oneTimePurchaseOfferDetails.setPriceAmountMicros(productInfo.getMicrosPrice());
                                        oneTimePurchaseOfferDetails.setPriceCurrencyCode(productInfo.getCurrency());

                                        ProductDetails details = new ProductDetails();
                                        details.setProductId(productInfo.getProductId());
                                        details.setDescription(productInfo.getProductDesc());
                                        details.setTitle(productInfo.getProductName());
                                        details.setName(productInfo.getProductName());
                                        details.setProductType(productType);
                                        details.setPricingPhase(pricingPhase);
                                        details.setOneTimePurchaseOfferDetails(oneTimePurchaseOfferDetails);
                                        // The cache is keyed by product id, so a repeated query
                                        // replaces the earlier entry for that id.
                                        mProductDetailsMap.put(details.getProductId(), details);
                                        detailsList.add(details);
                                    }
                                }
                            }
                        }

                        // OK with a possibly empty list when the service returned none of the
                        // requested ids.
                        listener.onProductDetailsResponse(BillingResponse.OK, detailsList);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exp) {
                        Log.e(TAG, "obtainProductInfo, fail");
                        listener.onProductDetailsResponse(BillingResponse.ERROR, null);
                    }
                });
    }

    @Override
    public void queryPurchasesAsync(@Nullable QueryPurchasesParams queryPurchasesParams, @NonNull PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync() called with: queryPurchasesParams = [" + queryPurchasesParams + "], listener = [" + listener + "]");

        // Only one page is requested: the continuation token is null and no follow-up request is
        // made, so a paged result returns just its first page.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 0为消耗型商品
        req.setPriceType(0);
        req.setContinuationToken(null);
        // Unlike the product queries, this method does not check isReady before using the client.
        mIapClient.obtainOwnedPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // Called internally without a listener; nothing to report back to
                        if (listener == null) {
                            return;
                        }

                        // 判断返回结果是否为空
                        if (result == null || result.getInAppPurchaseDataList() == null) {
                            // A null result or a null data list counts as success (response code
                            // 0) with an empty purchase list.
                            listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(0).build(), new ArrayList<>());
                            return;
                        }

                        // 获取用户购买信息
                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                        List<String> inAppSignture = result.getInAppSignature();
                        List<Purchase> purchases = new ArrayList<>();

                        // 遍历所有商品信息
                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                            // Purchase data and signatures are paired by list index, so the
                            // signature list is read at the same position as the data list.
                            String inAppPurchaseData = inAppPurchaseDataList.get(i);
                            String signture = inAppSignture.get(i);
                            // A purchase whose signature does not verify against pubKey is
                            // skipped, and the remaining purchases are still checked.
                            if (!CipherUtil.doCheck(inAppPurchaseData, signture, pubKey)) {
                                Log.e(TAG, "obtainOwnedPurchases: verify signature failed");
                                continue;
                            }
                            try {
                                purchases.add(new HuaweiPurchase(inAppPurchaseData, signture));
                            } catch (JSONException e) {
                                // A JSON parse failure is rethrown unchecked, which ends the
                                // callback without calling the listener.
                                throw new RuntimeException(e);
                            }
                        }

                        // Response code 0 with only the purchases whose signatures verified.
                        listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(0).build(), purchases);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exp) {
                        Log.e(TAG, "obtainOwnedPurchases, fail");

                        if (listener == null) {
                            return;
                        }
                        // On failure the listener gets response code 6 and an empty list, never
                        // null.
                        listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(6).build(), new ArrayList<>());
                    }
                });
    }

    @Override
    public int showInAppMessages(@NonNull Activity activity, @NonNull InAppMessageParams params, @NonNull InAppMessageResponseListener listener) {
        Log.d(TAG, "showInAppMessages() called with: activity = [" + activity + "], params = [" + params + "], listener = [" + listener + "]");

        // Always FEATURE_NOT_SUPPORTED; no message is shown and the listener is never called.
        return BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    /**
     * Case-insensitive: "SUBS" maps to the subscription price type and "InApp" to the consumable
     * one, while a null skuType throws NullPointerException.
     */
    int convertToProductType(String skuType) {
        Log.d(TAG, "convertToProductType() called with: sku = [" + skuType + "]");

        if (skuType.equalsIgnoreCase("subs")) {
            return IapClient.PriceType.IN_APP_SUBSCRIPTION;
        } else if (skuType.equalsIgnoreCase("inapp")) {
            // 0为消耗型商品
            return IapClient.PriceType.IN_APP_CONSUMABLE;
        } else {
            // Any other type, for example "sub", stops launchBillingFlow with this exception
            // before the request is built.
            throw new IllegalArgumentException("Unsupported SKU type: " + skuType);
        }
    }

    /**
     * 创建商品购买请求
     */
    private PurchaseIntentReq createPurchaseIntentReq(int priceType, String productId) {
        Log.d(TAG, "createPurchaseIntentReq() called with: type = [" + priceType + "], productId = [" + productId + "]");
        // The price type must match the type configured for the product in the store backend, as
        // the comment below says.
        PurchaseIntentReq req = new PurchaseIntentReq();
        //填写对应的商品类型，运营后台配置的什么商品类型就填对应的类型
        req.setPriceType(priceType);
        req.setProductId(productId);
        // 开发者自定义校验字符串，支付成功后回调信息中包含该信息
        req.setDeveloperPayload("testPurchase");
        return req;
    }

    /**
     * 商品发货
     *
     */
    private void deliverProduct(String inAppPurchaseData, String inAppPurchaseSignture) {
        if (!(CipherUtil.doCheck(inAppPurchaseData, inAppPurchaseSignture, pubKey))) {
            Log.e(TAG, "delivery: verify signature failed");
            mPurchasesUpdatedListener.onPurchasesUpdated(5, null);
            return;
        }

        try {
            InAppPurchaseData data = new InAppPurchaseData(inAppPurchaseData);
            if (data.getPurchaseState() != 0) {
                return;
            }

            ArrayList<Purchase> purchases = new ArrayList<>();
            purchases.add(new HuaweiPurchase(inAppPurchaseData, inAppPurchaseSignture));
            mPurchasesUpdatedListener.onPurchasesUpdated(0, purchases);
        } catch (JSONException e) {
            Log.e(TAG, "delivery:" + e.getMessage());
        }
    }

    /**
     * Built in a field initializer, so new Handler() binds to the Looper of the thread that
     * constructs the client, and onReceiveResult runs on that thread.
     */
    private final ResultReceiver mOnPurchaseFinishedReceiver = new ResultReceiver(new Handler()) {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            Log.d(TAG, "onReceiveResult() called with: resultCode = [" + resultCode + "], resultData = [" + resultData + "]");

            // The listener comes from the broadcast manager rather than mPurchasesUpdatedListener;
            // the constructor gave both the same object.
            final PurchasesUpdatedListener listener = mBroadcastManager.getListener();
            if (listener == null) {
                BillingHelper.logWarn(TAG, "PurchasesUpdatedListener is null - no way to return the response.");
                return;
            }

            // Any nonzero result code from the proxy activity is reported as 1 without parsing the
            // bundle.
            if (resultCode != 0) {
                listener.onPurchasesUpdated(1, null);
                return;
            }

            // The bundle is rewrapped in an Intent because the IAP client parses purchase results
            // only from an Intent.
            Intent data = new Intent();
            data.putExtras(resultData);
            PurchaseResultInfo purchaseResultInfo = mIapClient.parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo == null) {
                Log.e(TAG, "parsePurchaseResultInfoFromIntent, resultInfo is null");
                listener.onPurchasesUpdated(6, null);
                return;
            }

            // IAP return codes are mapped as follows: -1 and 1 give 6, 60000 gives 1, 60051 gives
            // 7 and starts an owned-purchase query, 0 leads to signature checking, and anything
            // else gives 6.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                case 1:
                    listener.onPurchasesUpdated(6, null);
                    break;

                case 60000:
                    listener.onPurchasesUpdated(1, null);
                    break;

                case 60051:
                    listener.onPurchasesUpdated(7, null);
                    // The query has a null listener, so its results are dropped just as they are
                    // in launchBillingFlow.
                    BillingClientImplHuawei.this.queryPurchasesAsync(null, null);
                    break;

                case 0:
                    Log.i(TAG, "delivering product");
                    // The IAP purchase data and its signature are checked against pubKey before
                    // anything is reported; a mismatch is reported as 5 with no purchases.
                    if (!CipherUtil.doCheck(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), pubKey)) {
                        Log.e(TAG, "delivery: verify signature failed");
                        listener.onPurchasesUpdated(5, null);
                        break;
                    }
                    // Parse purchase info and do what the user paid for
                    List<Purchase> purchases = BillingHelper.extractPurchases(resultData);
                    if (purchases != null && !purchases.isEmpty()) {
                        // Stores the order id of the first purchase so that consumeAsync can
                        // report it; a null or empty list leaves the previous value unchanged.
                        mOrderId = purchases.stream().findFirst().get().getOrderId();
                    }
                    // resultCode is always 0 here, because nonzero codes returned earlier.
                    listener.onPurchasesUpdated(resultCode, purchases);
                    break;
                default:
                    listener.onPurchasesUpdated(6, null);
                    break;
            }
        }
    };

    /**
     * Stateless helper: each call decodes the key and verifies a single signature, and it keeps no
     * state between calls.
     */
    public static class CipherUtil {
        private static final String TAG = "CipherUtil";
        private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

        /**
         * 校验签名
         */
        public static boolean doCheck(String content, String sign, String publicKey) {
            Log.d(TAG, "doCheck() called with: content = [" + content + "], sign = [" + sign + "], publicKey = [" + publicKey + "]");

            // An empty or null key makes the check fail at once, before any decoding.
            if (TextUtils.isEmpty(publicKey)) {
                Log.e(TAG, "publicKey is null");
                return false;
            }
            // Missing content or a missing signature also counts as a failed check rather than an
            // error.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
                Log.e(TAG, "data is error");
                return false;
            }
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // Base64.DEFAULT accepts line breaks in the encoded key, so both wrapped and
                // single-line keys decode.
                byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
                PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
                // SHA256WithRSA verifies an RSA signature over the SHA-256 digest of the content.
                java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
                signature.initVerify(pubKey);
                // The signature covers the UTF-8 bytes of the exact JSON string, so any change to
                // the string, whitespace included, makes verification fail.
                signature.update(content.getBytes("utf-8"));
                // verify returns false on a mismatch; the signature string is decoded with the
                // same Base64 settings as the key.
                return signature.verify(Base64.decode(sign, Base64.DEFAULT));
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
            } catch (InvalidKeySpecException e) {
                Log.e(TAG, "doCheck InvalidKeySpecException" + e);
            } catch (InvalidKeyException e) {
                Log.e(TAG, "doCheck InvalidKeyException" + e);
            } catch (SignatureException e) {
                Log.e(TAG, "doCheck SignatureException" + e);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
            }
            // Each checked exception above is logged and ends here, so setup or key errors count
            // as a failed check, not an error the caller sees.
            return false;
        }
    }
}
