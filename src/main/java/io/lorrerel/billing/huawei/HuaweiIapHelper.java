/*
 * Wraps the HMS in-app purchase client for one Activity and reports results through a listener.
 * The constructor checks that HMS Core is available, creates the IapClient, and asks whether the
 * purchase environment is ready; this ends in onInitialized or onPurchaseFail. initializeProducts
 * loads consumable product info into an inventory field, and purchase looks the requested id up in
 * that inventory, so products must be loaded before any purchase can start. purchase launches the
 * store screen for a result, and the Intent that comes back is passed to handlePurchaseResult,
 * which parses it and reports success or failure. Owned purchases can also be queried and
 * consumed, and destroy drops the held references.
 */
package io.lorrerel.billing.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuaweiIapHelper {
    private static final String TAG = "HuaweiIapHelper";
    /**
     * Request code given to startResolutionForResult. The Activity's result callback receives it
     * together with the Intent that handlePurchaseResult expects.
     */
    private static final int REQ_CODE_BUY = 4002;

    private Activity activity;
    private IapClient iapClient;
    /**
     * Null until a product query succeeds. Each successful query replaces it in full, and a failed
     * query leaves it unchanged. purchase searches it by product id.
     */
    private List<ProductInfo> inventory;
    /**
     * Each callback through this field checks it for null first, so a null listener silently drops
     * notifications.
     */
    private IapHelperListener listener;

    /**
     * Failures from the availability check, the environment check, purchase creation and result
     * parsing all arrive through onPurchaseFail. The code is -1 wherever no service status code is
     * available.
     */
    public interface IapHelperListener {
        void onInitialized();
        void onProductsLoaded(List<ProductInfo> products);
        void onPurchaseSuccess(String inAppPurchaseData, String inAppDataSignature, String orderId);
        void onPurchaseFail(int errorCode, String errorMessage);
    }

    public interface PurchasesListener {
        void onPurchasesQueried(List<PurchaseInfo> purchases);
    }

    /**
     * Holds one owned purchase: the raw purchase JSON, its signature, and the orderId read from
     * that JSON, which is empty when the field is absent.
     */
    public static class PurchaseInfo {
        private String purchaseData;
        private String signature;
        private String orderId;

        public PurchaseInfo(String purchaseData, String signature, String orderId) {
            this.purchaseData = purchaseData;
            this.signature = signature;
            this.orderId = orderId;
        }

        public String getPurchaseData() {
            return purchaseData;
        }

        public String getSignature() {
            return signature;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * The constructor may already call onPurchaseFail before the caller holds the new object.
     * onInitialized can only come later and asynchronously, after the environment check.
     */
    public HuaweiIapHelper(Activity activity, IapHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        
        try {
            // Check availability first
            HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
            int result = huaweiApiAvailability.isHuaweiMobileServicesAvailable(activity);
            Log.d(TAG, "HMS availability status: " + result);
            
            // For any status other than SUCCESS, iapClient stays null, so later initializeProducts
            // and purchase calls only log and return.
            if (result != com.huawei.hms.api.ConnectionResult.SUCCESS) {
                Log.e(TAG, "HMS Core is not available or needs update");
                if (listener != null) {
                    listener.onPurchaseFail(-1, "HMS Core is not available: " + result);
                }
                return;
            }
            
            // HMS Core is available, initialize IapClient
            iapClient = Iap.getIapClient(activity);
            Log.d(TAG, "Initializing HMS IAP");
            
            // Readiness is checked asynchronously, and nothing else here waits for it.
            // onInitialized is the point at which the environment is known to be ready.
            checkEnvironmentReady();
        } catch (Exception e) {
            // Catches anything thrown by the availability check or by client creation, and reports
            // it with code -1 and the exception message, which may be null.
            Log.e(TAG, "HMS IAP: Initialization failed", e);
            if (listener != null) {
                listener.onPurchaseFail(-1, e.getMessage());
            }
        }
    }

    private void checkEnvironmentReady() {
        Task<IsEnvReadyResult> task = iapClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // HMS IAP environment is available
                Log.d(TAG, "HMS IAP: Environment is ready");
                Log.d(TAG, "IAP client is initialized");
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // HMS IAP is not available
                Log.e(TAG, "HMS IAP: Environment check failed", e);
                // An IapApiException carries the service's own status code and message, and these
                // are passed through. Any other exception is reported as -1 with its message.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.e(TAG, "IapApiException - Code: " + status.getStatusCode() + 
                          ", Message: " + status.getStatusMessage());
                    if (listener != null) {
                        listener.onPurchaseFail(status.getStatusCode(), status.getStatusMessage());
                    }
                } else {
                    if (listener != null) {
                        listener.onPurchaseFail(-1, e.getMessage());
                    }
                }
            }
        });
    }

    public void initializeProducts() {
        initializeProducts(null);
    }

    /**
     * With null ids, the request carries no product list. The price type is always consumable, so
     * only that type is requested into inventory.
     */
    public void initializeProducts(ArrayList<String> productIds) {
        if (iapClient == null) {
            Log.e(TAG, "IAP client is null");
            return;
        }

        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);

        Log.d(TAG, "Requesting product information");
        Task<ProductInfoResult> task = iapClient.obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // The result list replaces the inventory and is handed on as is, so a listener may
                // receive null when the service returns no list.
                inventory = result.getProductInfoList();
                Log.d(TAG, "Product info received: " + (inventory != null ? inventory.size() : 0) + " items");
                if (listener != null) {
                    listener.onProductsLoaded(inventory);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Failed to get product info");
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Log.e(TAG, "IapApiException code: " + apiException.getStatus().getStatusCode());
                }
                if (listener != null) {
                    // On failure, the listener gets an empty list rather than null, and the
                    // existing inventory is kept.
                    listener.onProductsLoaded(new ArrayList<ProductInfo>());
                }
            }
        });
    }

    /**
     * Requires that construction found HMS available and that a product query has put this id into
     * inventory. Failures arrive through the listener. A launched store screen returns its outcome
     * to the Activity, which must hand it to handlePurchaseResult.
     */
    public void purchase(String productId, String payload) {
        if (iapClient == null) {
            Log.e(TAG, "IAP client not initialized");
            return;
        }

        // Check availability again before purchase
        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
        // Availability is checked on every purchase, not only at construction.
        int result = huaweiApiAvailability.isHuaweiMobileServicesAvailable(activity);
        if (result != com.huawei.hms.api.ConnectionResult.SUCCESS) {
            Log.e(TAG, "HMS Core is not available: " + result);
            if (listener != null) {
                listener.onPurchaseFail(-1, "HMS Core is not available");
            }
            return;
        }

        Log.d(TAG, "Starting purchase process");

        // If inventory is empty, load it first
        if (inventory == null || inventory.isEmpty()) {
            // With no inventory, no purchase starts and no failure is reported. Products are
            // reloaded instead, so the caller has to call purchase again after onProductsLoaded.
            Log.e(TAG, "Product inventory is empty");
            reinitializeProducts();
            return;
        }

        // Find product in inventory
        ProductInfo productInfo = null;
        boolean found = false;
        // Linear search by exact, case-sensitive id; the first match wins.
        for (ProductInfo info : inventory) {
            if (info.getProductId().equals(productId)) {
                found = true;
                productInfo = info;
                break;
            }
        }

        if (!found || productInfo == null) {
            Log.e(TAG, "Product not found in inventory");
            if (listener != null) {
                // 6004 is the code this helper reports when the id is absent from inventory.
                listener.onPurchaseFail(6004, "Product not found in inventory");
            }
            return;
        }

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        // The price type is taken from the loaded product, so the purchase request matches how
        // that product was listed.
        req.setPriceType(productInfo.getPriceType());
        req.setDeveloperPayload(payload);

        Log.d(TAG, "Creating purchase intent");
        Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Log.d(TAG, "Purchase intent created successfully");
                Status status = result.getStatus();
                // The purchase screen is launched only when the status carries a resolution. Its
                // outcome returns to the Activity under REQ_CODE_BUY.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, REQ_CODE_BUY);
                        Log.d(TAG, "Starting purchase resolution");
                    } catch (IntentSender.SendIntentException e) {
                        Log.e(TAG, "Failed to start purchase resolution");
                        if (listener != null) {
                            listener.onPurchaseFail(-1, "Failed to launch purchase flow");
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Purchase intent creation failed");
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.e(TAG, "IapApiException - Code: " + status.getStatusCode());
                    if (listener != null) {
                        listener.onPurchaseFail(status.getStatusCode(), status.getStatusMessage());
                    }
                } else {
                    if (listener != null) {
                        listener.onPurchaseFail(-1, e.getMessage());
                    }
                }
            }
        });
    }

    private void reinitializeProducts() {
        // Reload product information
        Log.d(TAG, "Reinitializing products");
        initializeProducts();
    }

    /**
     * Expects the Intent from the purchase screen's result. A null Intent is reported the same way
     * as a cancel.
     */
    public void handlePurchaseResult(Intent data) {
        if (data == null) {
            if (listener != null) {
                listener.onPurchaseFail(-1, "Purchase canceled");
            }
            return;
        }

        try {
            PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
            // Only ORDER_STATE_SUCCESS leads to onPurchaseSuccess. A cancel is reported as -1, and
            // any other return code is passed on as the code and also written into the message.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    String jsonData = purchaseResultInfo.getInAppPurchaseData();
                    String signature = purchaseResultInfo.getInAppDataSignature();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // optString returns an empty string when orderId is missing, so success is
                        // still reported, with an empty order id. Only JSON that fails to parse
                        // turns into a failure.
                        String orderId = jsonObject.optString("orderId");
                        
                        if (listener != null) {
                            listener.onPurchaseSuccess(jsonData, signature, orderId);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onPurchaseFail(-1, "Failed to parse purchase data");
                        }
                    }
                    break;
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    if (listener != null) {
                        listener.onPurchaseFail(-1, "Purchase canceled");
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onPurchaseFail(purchaseResultInfo.getReturnCode(), 
                            "Purchase failed with code: " + purchaseResultInfo.getReturnCode());
                    }
                    break;
            }
        } catch (Exception e) {
            // Covers exceptions thrown while parsing the Intent itself, reported as -1 with the
            // exception message.
            if (listener != null) {
                listener.onPurchaseFail(-1, e.getMessage());
            }
        }
    }

    /**
     * The outcome is only logged and never reported to the listener, so callers learn nothing of
     * success or failure here.
     */
    public void consumePurchase(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        iapClient.consumeOwnedPurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.d(TAG, "Product consumed successfully");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Failed to consume product: " + e.getMessage());
            }
        });
    }

    /**
     * Clears the Activity, listener and client. Callbacks still pending afterwards find a null
     * listener and report nothing, and initializeProducts and purchase return early.
     */
    public void destroy() {
        activity = null;
        listener = null;
        iapClient = null;
    }

    /**
     * Uses the listener passed in rather than the field. On failure it receives null; on success
     * it receives a list that may be empty.
     */
    public void queryPurchases(final PurchasesListener listener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);

        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                List<PurchaseInfo> purchases = new ArrayList<>();
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // The data and signature lists are read at the same index, so they must be
                    // aligned, and the signature list must be at least as long as the data list.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String purchaseData = result.getInAppPurchaseDataList().get(i);
                        String signature = result.getInAppSignature().get(i);
                        
                        try {
                            JSONObject jsonObject = new JSONObject(purchaseData);
                            String orderId = jsonObject.optString("orderId");
                            purchases.add(new PurchaseInfo(purchaseData, signature, orderId));
                        } catch (Exception e) {
                            // An entry whose JSON fails to parse is logged and left out, and the
                            // remaining entries are still returned.
                            Log.e(TAG, "Failed to parse purchase data", e);
                        }
                    }
                }
                listener.onPurchasesQueried(purchases);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Failed to query purchases", e);
                listener.onPurchasesQueried(null);
            }
        });
    }

    /**
     * Maps the client's three price-type constants to labels. Any other value falls back to
     * "inapp".
     */
    public String getPriceTypeString(int priceType) {
        switch (priceType) {
            case IapClient.PriceType.IN_APP_CONSUMABLE:
                return "consumable";
            case IapClient.PriceType.IN_APP_NONCONSUMABLE:
                return "non_consumable";
            case IapClient.PriceType.IN_APP_SUBSCRIPTION:
                return "subscription";
            default:
                return "inapp";
        }
    }
}
