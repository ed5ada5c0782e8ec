/*
 * Static helpers the store clients share, keeping no state beyond constants. The bundle readers
 * turn the billing service's result bundles into a response code and Purchase objects. The price
 * readers look up the launched sku first among SkuDetails and then among ProductDetails. The
 * report methods build JSON from the stats-field interfaces and post it on a new thread per call,
 * logging failures instead of throwing them.
 */
package gg.ralvolin.billingclient.util;

import android.os.Bundle;
import android.util.Log;

import gg.ralvolin.billingclient.api.BillingFlowParams;
import gg.ralvolin.billingclient.api.ProductDetails;
import gg.ralvolin.billingclient.api.Purchase;
import gg.ralvolin.billingclient.api.SkuDetails;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the store clients: logging, reading the billing service's bundles, and the
 * multi-store stats reports.
 */
public final class BillingHelper {
    private static final String TAG = "BillingHelper";
    /**
     * Every report goes to this one endpoint, whatever its event name.
     */
    private static final String REPORT_URL = "https://iap-funnel-reporting.example/recordBillingData";

    /**
     * Read once when the class loads, from the runtime's processor count.
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * The values of a purchase-init report.
     */
    public interface OrderManagerStatsFields {
        String getPackageName();

        String getAppId();

        String getCurrencyCode();

        /**
         * A string such as the "0.99" that getOrderAmount produces.
         */
        String getOrderAmount();

        String getSellerGoodsId();

        String getUniquePaymentIdentifier();

        String getStoreType();
    }

    /**
     * The values of a purchase-success report, sent when a purchase is consumed.
     */
    public interface PurchaseSuccessStatsFields extends OrderManagerStatsFields {
        String getPurchaseToken();

        String getOrderNo();
    }

    private BillingHelper() {
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Reads RESPONSE_CODE: absent gives 0, an Integer or Long gives its value, anything else 6.
     */
    public static int getResponseCodeFromBundle(Bundle bundle, String tag) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            logVerbose(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            // A Long is narrowed to int, so a value outside the int range wraps; 4294967296L, for
            // example, becomes 0.
            return (int) (long) (Long) code;
        }
        logWarn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        // A String such as "0" is not parsed and also ends here as 6.
        return 6;
    }

    /**
     * Reads the purchases of a result bundle: the parallel data and signature lists, or a single
     * purchase. Returns null for a null bundle or one without purchase data.
     */
    public static List<Purchase> extractPurchases(Bundle resultData) {
        if (resultData == null) {
            return null;
        }
        // The two lists are parallel: entry i of the signature list goes with entry i of the data
        // list.
        List<String> dataList = resultData.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatureList = resultData.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (dataList == null) {
            String data = resultData.getString("INAPP_PURCHASE_DATA");
            if (data == null) {
                logWarn(TAG, "Couldn't find purchase lists, trying to find single data.");
                return null;
            }
            // A single purchase is wrapped in one-element lists so the loop below handles both
            // shapes; its signature may still be null.
            dataList = new ArrayList<>();
            dataList.add(data);
            signatureList = new ArrayList<>();
            signatureList.add(resultData.getString("INAPP_DATA_SIGNATURE"));
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // A signature list that is missing or shorter than the data list yields null
            // signatures; two data entries with one signature leave the second purchase without
            // one.
            String signature = signatureList != null && i < signatureList.size() ? signatureList.get(i) : null;
            try {
                purchases.add(new Purchase(dataList.get(i), signature));
            } catch (JSONException e) {
                // A purchase whose JSON fails to parse is skipped, so the result can be shorter
                // than the data list or even empty.
                logWarn(TAG, "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }

    public static String getCurrencyCode(Map<String, SkuDetails> skuMap, BillingFlowParams params,
                                         Map<String, ProductDetails> productDetailsMap) {
        // params.getSku() is the sku copied from the launched SkuDetails, and both maps must be
        // non-null. When a sku is in both maps, the SkuDetails entry wins.
        SkuDetails skuDetails = skuMap.get(params.getSku());
        if (skuDetails != null) {
            return skuDetails.getPriceCurrencyCode();
        }
        ProductDetails productDetails = productDetailsMap.get(params.getSku());
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        // Null when neither map has the sku or the product has no one-time offer.
        return null;
    }

    /**
     * The price of the launched sku in units of its currency, e.g. "0.99" for 990000 micros.
     */
    public static String getOrderAmount(Map<String, SkuDetails> skuMap, BillingFlowParams params,
                                        Map<String, ProductDetails> productDetailsMap) {
        SkuDetails skuDetails = skuMap.get(params.getSku());
        if (skuDetails != null) {
            return toAmount(skuDetails.getPriceAmountMicros());
        }
        ProductDetails productDetails = productDetailsMap.get(params.getSku());
        if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null) {
            return toAmount(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
        }
        return null;
    }

    private static String toAmount(long micros) {
        // valueOf(micros, 6) shifts the decimal point six places left, and stripTrailingZeros
        // drops the padding: 4490000 gives 4.49 and 1000000 gives 1. toPlainString is needed
        // because 10000000 strips to 1E+1, which it prints as "10".
        return BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
    }

    public static JSONObject getMultiStorePaymentInitParams(OrderManagerStatsFields fields) {
        JSONObject params = new JSONObject();
        try {
            // An exception from any getter stops the filling early, and keys already put stay, so
            // the caller gets a partly filled object rather than an error.
            putOrderFields(params, fields);
        } catch (Exception e) {
            logWarn(TAG, "Couldn't read the purchase init stats: " + e);
        }
        return params;
    }

    private static void putOrderFields(JSONObject params, OrderManagerStatsFields fields) throws JSONException {
        // org.json's put removes the key when the value is null, so a getter that returns null
        // leaves that key out of the report.
        params.put("package_name", fields.getPackageName());
        params.put("app_id", fields.getAppId());
        params.put("currency_code", fields.getCurrencyCode());
        params.put("order_amount", fields.getOrderAmount());
        params.put("seller_goods_id", fields.getSellerGoodsId());
        params.put("unique_payment_identifier", fields.getUniquePaymentIdentifier());
        params.put("store_type", fields.getStoreType());
    }

    public static void recordMultiStorePurchaseSuccess(PurchaseSuccessStatsFields fields) {
        // Runs on a new thread per call and returns at once; the fields object is read on that
        // thread, not at call time.
        new Thread(() -> {
            try {
                JSONObject params = new JSONObject();
                putOrderFields(params, fields);
                params.put("purchase_token", fields.getPurchaseToken());
                params.put("order_no", fields.getOrderNo());
                sendReport("MultistorePurchaseSuccess", params);
            } catch (Exception e) {
                logWarn(TAG, "Couldn't record the purchase success: " + e);
            }
        }).start();
    }

    public static void recordMultiStoreEvent(String eventName, JSONObject params) {
        new Thread(() -> {
            try {
                // params is not copied; it is serialized later, on the worker thread.
                sendReport(eventName, params);
            } catch (Exception e) {
                logWarn(TAG, "Couldn't record " + eventName + ": " + e);
            }
        }).start();
    }

    /**
     * Posts {"event_name":…,"data":"<params as a JSON string>"}; the status is only logged.
     */
    private static void sendReport(String eventName, JSONObject params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(REPORT_URL).openConnection();
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        JSONObject body = new JSONObject();
        body.put("event_name", eventName);
        // The params go in as a JSON string rather than a nested object, so the body's data value
        // is quoted text.
        body.put("data", params.toString());
        try (OutputStream os = conn.getOutputStream();
             OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8")) {
            osw.write(body.toString());
        }
        // getResponseCode waits for the server's reply. An error status is only logged, while a
        // connection or I/O failure throws to the caller's catch.
        Log.d(TAG, eventName + " report code from API is " + conn.getResponseCode());
    }
}
