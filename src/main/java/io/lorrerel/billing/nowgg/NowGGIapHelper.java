/*
 * Wraps a billing client so an activity can connect, load product details, buy a product, consume
 * a purchase and list existing purchases, reporting every outcome through listener callbacks. The
 * constructor builds the client and starts an asynchronous connection. When setup succeeds, it
 * sets isInitialized, calls onInitialized and sends any product ids that initializeProducts
 * buffered earlier. A purchase first checks for existing purchases, then fetches the product's
 * details and launches the billing flow. Its result arrives later in the purchases-updated
 * listener, which forwards it to onPurchaseSuccess or onPurchaseFail. destroy ends the connection
 * and drops the activity, listener and client references.
 */
package io.lorrerel.billing.nowgg;

import android.app.Activity;
import android.util.Log;

import gg.ralvolin.billingclient.api.BillingClient;
import gg.ralvolin.billingclient.api.BillingClientStateListener;
import gg.ralvolin.billingclient.api.BillingFlowParams;
import gg.ralvolin.billingclient.api.Purchase;
import gg.ralvolin.billingclient.api.PurchasesUpdatedListener;
import gg.ralvolin.billingclient.api.QueryPurchasesParams;
import gg.ralvolin.billingclient.api.SkuDetails;
import gg.ralvolin.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NowGGIapHelper {
    private static final String TAG = "NowGGIapHelper";
    private boolean isInitialized = false;

    private Activity activity;
    private BillingClient billingClient;
    private IapHelperListener listener;
    /**
     * Holds the product list from the last successful query and is replaced by each later success;
     * a failed query leaves the previous list in place.
     */
    private List<ProductInfo> inventory;

    /**
     * Buffers the ids requested before setup finishes; only the most recent list is kept, since
     * each early call to initializeProducts overwrites it.
     */
    private ArrayList<String> pendingProductIds = null;

    /**
     * Setup errors are not thrown to the caller. They are reported as onPurchaseFail with code -1
     * and the exception message, and in that case no client is built or connected.
     */
    public NowGGIapHelper(final Activity activity, String paymentId, IapHelperListener listener) {
        this.activity = activity;
        this.listener = listener;

        try {
            // Validate paymentId
            if (paymentId == null || paymentId.isEmpty()) {
                // Thrown only to reach the catch below, so a null or empty id is reported as code
                // -1 with this message.
                throw new Exception("PaymentId cannot be null or empty");
            }

            // Initialize BillingClient with proper configuration
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(getPurchaseUpdatedListener())
                    .setAppId(paymentId)
                    .build();

            Log.d(TAG, "BillingClient initialization - PaymentId: " + paymentId);

            // Start connection
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    Log.d(TAG, "onBillingSetupFinished: " + responseCode);
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        Log.d(TAG, "NowGG IAP: Environment is ready");
                        // Set before onInitialized is called, so a listener that calls
                        // initializeProducts from that callback gets an immediate query instead of
                        // having its ids buffered.
                        isInitialized = true;

                        if (listener != null) {
                            listener.onInitialized();
                        }

                        if (pendingProductIds != null) {
                            queryProducts(pendingProductIds);
                            // Cleared after the query is issued so the same buffered list is not
                            // sent a second time.
                            pendingProductIds = null;
                        }
                    } else {
                        Log.e(TAG, "filed: " + responseCode);
                        if (listener != null) {
                            // Setup failures share the purchase-failure callback and carry the
                            // setup response code; listeners can only tell them apart by this
                            // message.
                            listener.onPurchaseFail(responseCode, "Failed to initialize billing");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.e(TAG, "NowGG IAP: Service disconnected");
                    // With the client cleared, purchase, consumePurchase and isBillingClientReady
                    // all treat the helper as not ready; nothing here reconnects.
                    billingClient = null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "NowGG IAP: Initialization failed", e);
            isInitialized = false;
            if (listener != null) {
                listener.onPurchaseFail(-1, e.getMessage());
            }
        }
    }


    /**
     * Registered on the builder, so it receives the results of the flows launched by
     * startPurchase. Each purchase in a successful batch is reported separately, and an empty list
     * reports nothing.
     */
    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        return (responseCode, purchases) -> {
            if (responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    purchase.getDeveloperPayload();
                    if (listener != null) {
                        // Maps the original JSON to receipt, the signature to signature and the
                        // order id to purchaseKey.
                        listener.onPurchaseSuccess(
                                purchase.getOriginalJson(),
                                purchase.getSignature(),
                                purchase.getOrderId());
                    }
                }
            } else {
                // A zero code with a null list also ends up here. Known codes get fixed texts; a
                // code matching none of the cases becomes, for example, "Purchase failed (code:
                // 99)".
                String errorMessage;
                switch (responseCode) {
                    case BillingClient.BillingResponse.USER_CANCELED:
                        errorMessage = "Purchase canceled";
                        break;
                    case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                        errorMessage = "Item already owned";
                        break;
                    case BillingClient.BillingResponse.SERVICE_TIMEOUT:
                        errorMessage = "Service timeout";
                        break;
                    case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                        errorMessage = "Service disconnected";
                        break;
                    case BillingClient.BillingResponse.PAYMENT_FAILED:
                        errorMessage = "Payment failed";
                        break;
                    // Shares its text with USER_CANCELED, so both reach the listener as "Purchase
                    // canceled" and differ only by code.
                    case BillingClient.BillingResponse.PAYMENT_CANCELLED:
                        errorMessage = "Purchase canceled";
                        break;
                    case BillingClient.BillingResponse.PAYMENT_TIMEOUT:
                        errorMessage = "Payment timeout";
                        break;
                    case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                        errorMessage = "Billing unavailable";
                        break;
                    case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                        errorMessage = "Item unavailable";
                        break;
                    case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                        errorMessage = "Service unavailable";
                        break;
                    case BillingClient.BillingResponse.DEVELOPER_ERROR:
                        errorMessage = "Developer error";
                        break;
                    default:
                        errorMessage = "Purchase failed (code: " + responseCode + ")";
                }
                Log.e(TAG, "Purchase failed: " + errorMessage + " (code: " + responseCode + ")");
                if (listener != null) {
                    listener.onPurchaseFail(responseCode, errorMessage);
                }
            }
        };
    }

    /**
     * Before setup, the ids are stored and loaded once setup succeeds; after setup, they are
     * queried at once. Results come back through onProductsLoaded or onPurchaseFail.
     */
    public void initializeProducts(ArrayList<String> productIds) {
        if (!isInitialized) {
            Log.d(TAG, "Storing product IDs for initialization...");
            pendingProductIds = productIds;
            return;
        }
        queryProducts(productIds);
    }

    /**
     * Uses the stricter readiness check, which also requires a live, non-finishing activity. When
     * that check fails, it only logs, and the listener hears nothing.
     */
    private void queryProducts(ArrayList<String> productIds) {
        if (!isBillingClientReady()) {
            Log.e(TAG, "BillingClient is not ready");
            return;
        }

        Log.d(TAG, "Querying products for Now.gg environment");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // A null id list becomes an empty list instead of being passed on.
        params.setSkusList(productIds != null ? productIds : new ArrayList<>());

        billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
            Log.d(TAG, "Query result code: " + responseCode);
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                inventory = convertToProductInfo(skuDetailsList);
                if (listener != null) {
                    listener.onProductsLoaded(inventory);
                }
            } else {
                if (listener != null) {
                    listener.onPurchaseFail(responseCode, "Failed to load products");
                }
            }
        });
    }

    /**
     * Rejects the call with code -1 before setup or after a disconnect. Otherwise it checks
     * purchases of all types, and any purchase it finds blocks a new one until that purchase is
     * consumed.
     */
    public void purchase(final String productId) {
        if (billingClient == null || !isInitialized) {
            if (listener != null) {
                listener.onPurchaseFail(-1, "IAP client not initialized");
            }
            return;
        }

        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                .setProductType("all")
                .build();

        billingClient.queryPurchasesAsync(queryParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == 0) {
                // A null or empty list means nothing is outstanding, so the buy can proceed.
                if (list == null || list.isEmpty()) {
                    startPurchase(productId);
                } else {
                    if (listener != null) {
                        listener.onPurchaseFail(-1, "Unconsumed purchase exists");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPurchaseFail(billingResult.getResponseCode(), "Failed to check purchases");
                }
            }
        });
    }

    /**
     * Fetches details for this single id instead of reading inventory, so a purchase works even if
     * initializeProducts was never called. Only the first returned entry is used.
     */
    private void startPurchase(String productId) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        params.setSkusList(skuList);

        billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> {
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();

                // The returned code only says whether the flow started; the purchase outcome
                // arrives later through getPurchaseUpdatedListener.
                int launchResult = billingClient.launchBillingFlow(activity, flowParams);
                if (launchResult != BillingClient.BillingResponse.OK) {
                    if (listener != null) {
                        listener.onPurchaseFail(launchResult, "Failed to launch purchase flow");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPurchaseFail(responseCode, "Failed to get sku details");
                }
            }
        });
    }

    /**
     * The consume result is only logged, and the listener is never told whether it succeeded.
     */
    public void consumePurchase(String purchaseToken) {
        // The client is cleared on disconnect and on destroy()
        if (billingClient == null) {
            Log.e(TAG, "BillingClient is not ready");
            return;
        }
        billingClient.consumeAsync(purchaseToken, (responseCode, consumedToken) -> {
            if (responseCode == BillingClient.BillingResponse.OK) {
                Log.d(TAG, "Product consumed successfully");
            } else {
                Log.e(TAG, "Failed to consume product: " + responseCode);
            }
        });
    }

    /**
     * Afterwards, the listener is null, so every later callback is silently dropped, and calls
     * that need the client report not ready or do nothing.
     */
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        activity = null;
        listener = null;
        billingClient = null;
    }

    /**
     * Widens the micros amount to double; for example, 1990000 micros becomes 1990000.0, which is
     * 1.99 in the currency's units. An entry that throws is skipped, so the result can be shorter
     * than the input.
     */
    private List<ProductInfo> convertToProductInfo(List<SkuDetails> skuDetailsList) {
        List<ProductInfo> productInfoList = new ArrayList<>();
        for (SkuDetails details : skuDetailsList) {
            try {
                productInfoList.add(new ProductInfo(
                        details.getSku(),
                        details.getPrice(),
                        (double) details.getPriceAmountMicros(),
                        details.getTitle(),
                        details.getDescription(),
                        details.getPriceCurrencyCode()));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse sku details", e);
            }
        }
        return productInfoList;
    }

    /**
     * Any exception while checking counts as not ready, as does a missing or finishing activity.
     */
    private boolean isBillingClientReady() {
        try {
            return billingClient != null &&
                    billingClient.isReady() &&
                    activity != null &&
                    !activity.isFinishing();
        } catch (Exception e) {
            Log.e(TAG, "Error checking billing client state", e);
            return false;
        }
    }

    /**
     * Each purchase is parsed from its original JSON. One that fails to parse is logged and left
     * out, and success is still reported with the rest.
     */
    public void queryPurchases(QueryPurchasesListener callback) {
        if (!isBillingClientReady()) {
            if (callback != null) {
                callback.onQueryPurchasesFailed("BillingClient is not ready");
            }
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("all")
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchasesList) -> {
            if (billingResult.getResponseCode() == 0) {
                // Convert Purchase objects to JSONObjects
                List<JSONObject> purchases = new ArrayList<>();
                for (Purchase purchase : purchasesList) {
                    try {
                        JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                        purchases.add(purchaseJson);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to parse purchase data", e);
                    }
                }
                if (callback != null) {
                    callback.onQueryPurchasesSuccess(purchases);
                }
            } else {
                if (callback != null) {
                    callback.onQueryPurchasesFailed("Failed to query purchases: " + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * onPurchaseFail carries setup, product-load and purchase errors alike; -1 marks failures
     * detected locally rather than codes from the billing client.
     */
    public interface IapHelperListener {
        void onPurchaseSuccess(String receipt, String signature, String purchaseKey);

        void onPurchaseFail(int code, String message);

        void onInitialized();

        void onProductsLoaded(List<ProductInfo> inventory);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesSuccess(List<JSONObject> purchases);

        void onQueryPurchasesFailed(String error);
    }

    /**
     * Mutable holder for one product's details, filled by convertToProductInfo from the billing
     * client's SKU details.
     */
    public static class ProductInfo {
        private String productId;
        private String price;
        private String title;
        private String description;
        private String currencyCode;
        /**
         * Price in micros (millionths of the currency unit), boxed as a Double.
         */
        private Double priceAmountMicros;

        public ProductInfo(String productId, String price, Double priceAmountMicros, String title, String description,
                String currencyCode) {
            this.productId = productId;
            this.price = price;
            this.title = title;
            this.description = description;
            this.currencyCode = currencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getProductId() {
            return productId;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public Double getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setPriceAmountMicros(Double priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

    }
}
