/*
 * Stand-in for the HMS IAP client (com.huawei.hms.iap). Not the SDK: it answers from the shared
 * stand-in store (standin.StandInStore) and completes each task at once. The environment is ready
 * when a HUAWEI ID (an account of type com.huawei.hwid) is on the device; the purchase resolution
 * is the stand-in CheckoutActivity. No signing key exists here, so purchases carry an empty
 * signature.
 */
package com.huawei.hms.iap;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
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

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInStore;

/**
 * Each task here is complete before it is returned, so listeners run at once on the caller's
 * thread instead of after a round trip to HMS Core; accounts and purchases come from the device
 * and StandInStore.
 */
public class IapClient {

    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
        public static final int IN_APP_NONCONSUMABLE = 1;
        public static final int IN_APP_SUBSCRIPTION = 2;
    }

    private final Context mContext;

    IapClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (!signedIn()) {
            return failed(60050, "The HUAWEI ID is not signed in");
        }
        return succeeded(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (StandInStore.Product product : StandInStore.products(type(req.getPriceType()))) {
            if (req.getProductIds() == null || req.getProductIds().contains(product.productId)) {
                products.add(new ProductInfo(product.productId, req.getPriceType(), product.formattedPrice(),
                        product.priceMicros, product.currency, product.title, product.description));
            }
        }
        return succeeded(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!signedIn()) {
            return failed(60050, "The HUAWEI ID is not signed in");
        }
        if (StandInStore.product(req.getProductId()) == null) {
            return failed(60001, "Unknown product: " + req.getProductId());
        }
        Intent checkout = new Intent(mContext, CheckoutActivity.class)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return succeeded(new PurchaseIntentResult(new Status(0, "success", checkout)));
    }

    /** Reads the result that CheckoutActivity returns; a result without a return code reads as -1. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!StandInStore.consume(req.getPurchaseToken())) {
            return failed(60052, "The purchase is not owned");
        }
        return succeeded(new ConsumeOwnedPurchaseResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        // All owned purchases come back in one page: the request's continuation token is ignored
        // and the result never carries one.
        for (StandInStore.Owned owned : StandInStore.owned(type(req.getPriceType()))) {
            data.add(purchaseJson(mContext.getPackageName(), owned));
            signatures.add("");
        }
        return succeeded(new OwnedPurchasesResult(data, signatures));
    }

    static String purchaseJson(String packageName, StandInStore.Owned owned) {
        try {
            return new JSONObject().put("orderId", owned.orderId).put("packageName", packageName)
                    .put("productId", owned.product.productId).put("purchaseTime", owned.purchaseTime)
                    .put("purchaseToken", owned.purchaseToken).put("purchaseState", 0)
                    .put("developerPayload", owned.developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private boolean signedIn() {
        // Sign-in is judged by a com.huawei.hwid account being present in AccountManager, not by
        // asking HMS Core.
        return AccountManager.get(mContext).getAccountsByType("com.huawei.hwid").length > 0;
    }

    private static String type(int priceType) {
        return priceType == PriceType.IN_APP_SUBSCRIPTION ? "subs" : "inapp";
    }

    private static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(int code, String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new IapApiException(new Status(code, message, null)));
        return source.getTask();
    }
}
