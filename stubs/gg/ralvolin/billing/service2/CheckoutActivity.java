/*
 * Stand-in for the now.gg store app's checkout screen. It asks the shared stand-in store to take
 * the payment: on the unpaid store the user ends up cancelling; on a paid one the purchase is
 * returned as the store's result extras.
 */
package gg.ralvolin.billing.service2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.StandInStore;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StandInStore.Owned owned = StandInStore.buy(getIntent().getStringExtra("sku"),
                getIntent().getStringExtra("developerPayload"));
        if (owned == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", BillingService.purchaseJson(getPackageName(), owned))
                    .putExtra("INAPP_DATA_SIGNATURE", ""));
        }
        finish();
    }
}
