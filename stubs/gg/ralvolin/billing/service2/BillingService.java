/*
 * Stand-in for the now.gg store app's billing service (package gg.ralvolin.billing.service2). It is
 * not the store: it answers IInAppBillingService from the shared stand-in store (standin.StandInStore)
 * and hands out a buy intent for the stand-in CheckoutActivity. The host registers it with the
 * package manager and binds it in place of the installed store app.
 */
package gg.ralvolin.billing.service2;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import gg.ralvolin.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInStore;

public class BillingService extends Service {

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String appId, String developerPayload) {
            return apiVersion >= 3 && !TextUtils.isEmpty(appId) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                StandInStore.Product product = StandInStore.product(sku);
                if (product != null) {
                    details.add(json("productId", product.productId, "type", product.type,
                            "price", product.formattedPrice(), "price_amount_micros", product.priceMicros,
                            "price_currency_code", product.currency, "title", product.title,
                            "description", product.description));
                }
            }
            Bundle result = response(0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (StandInStore.product(sku) == null) {
                return response(4);
            }
            Intent checkout = new Intent(BillingService.this, CheckoutActivity.class)
                    .putExtra("sku", sku)
                    .putExtra("developerPayload", developerPayload);
            Bundle result = response(0);
            // The request code is the sku's hash, and the flag is FLAG_UPDATE_CURRENT, so a second
            // buy intent for the same sku reuses the pending intent and replaces its payload
            // extra.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, sku.hashCode(), checkout,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (StandInStore.Owned owned : StandInStore.owned(type)) {
                skus.add(owned.product.productId);
                data.add(purchaseJson(packageName, owned));
                signatures.add("");
            }
            Bundle result = response(0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return StandInStore.consume(purchaseToken) ? 0 : 8;
        }

        @Override
        public int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) {
            return StandInStore.acknowledge(purchaseToken) ? 0 : 8;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    static String purchaseJson(String packageName, StandInStore.Owned owned) {
        return json("orderId", owned.orderId, "packageName", packageName, "productId", owned.product.productId,
                "purchaseTime", owned.purchaseTime, "purchaseToken", owned.purchaseToken, "purchaseState", 0,
                "developerPayload", owned.developerPayload, "isAcknowledged", owned.acknowledged);
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
