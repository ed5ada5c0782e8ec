/*
 * Stand-in for the Samsung IAP helper. It is not the Samsung store: it answers the calls that
 * BillingClientSamsung makes from the shared stand-in store (standin.StandInStore), turning its
 * entries into Samsung's shapes (type "item" for "inapp", "subscription" for "subs"), and calls
 * back on the main thread. The store is unpaid unless test code says otherwise, so a payment ends
 * with a non-zero error (the user cancelling) and nothing owned.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInStore;

public class IapHelper {
    /** Error code of a payment the user did not complete. */
    private static final int IAP_PAYMENT_IS_CANCELED = 1;

    private static IapHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mOperationMode;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IapHelper();
        }
        return sInstance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        mOperationMode = mode;
    }

    /** The listed products among the comma-separated ids. */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> products = new ArrayList<>();
        for (String itemId : itemIds.split(",")) {
            StandInStore.Product product = StandInStore.product(itemId.trim());
            if (product != null) {
                products.add(new ProductVo(product.productId, samsungType(product.type), product.title,
                        product.description, product.priceMicros / 1_000_000d, product.formattedPrice(),
                        product.currency));
            }
        }
        mHandler.post(() -> listener.onGetProducts(new ErrorVo(0), products));
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        StandInStore.Owned owned = StandInStore.buy(itemId, passThroughParam);
        if (owned == null) {
            mHandler.post(() -> listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED), null));
        } else {
            mHandler.post(() -> listener.onPayment(new ErrorVo(0), purchase(owned)));
        }
    }

    /** The owned purchases of a Samsung type ("item", "subscription" or "all"). */
    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        String type = "item".equals(productType) ? "inapp" : "subscription".equals(productType) ? "subs" : productType;
        ArrayList<OwnedProductVo> owned = new ArrayList<>();
        for (StandInStore.Owned purchase : StandInStore.owned(type)) {
            owned.add(new OwnedProductVo(purchaseJson(purchase)));
        }
        mHandler.post(() -> listener.onGetOwnedProducts(new ErrorVo(0), owned));
    }

    /** Consumes the comma-separated purchase ids: status 0 for an owned one, 1 for any other. */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            consumed.add(new ConsumeVo(StandInStore.consume(purchaseId) ? 0 : 1));
        }
        mHandler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(0), consumed));
    }

    private static PurchaseVo purchase(StandInStore.Owned owned) {
        try {
            return new PurchaseVo(purchaseJson(owned));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String purchaseJson(StandInStore.Owned owned) {
        try {
            return new JSONObject().put("itemId", owned.product.productId).put("purchaseId", owned.purchaseToken)
                    .put("orderId", owned.orderId).put("passThroughParam", owned.developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String samsungType(String type) {
        return "inapp".equals(type) ? "item" : "subscription";
    }
}
