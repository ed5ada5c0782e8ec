/*
 * Stand-in for the HMS Core checkout screen that a purchase resolution opens. It asks the shared
 * stand-in store to take the payment: on the unpaid store the user ends up cancelling (return code
 * 60000); on a paid one the purchase comes back with return code 0 and an empty signature.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.iap.entity.OrderStatusCode;

import standin.StandInStore;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StandInStore.Owned owned = StandInStore.buy(getIntent().getStringExtra("productId"),
                getIntent().getStringExtra("developerPayload"));
        if (owned == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL));
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                    .putExtra("inAppPurchaseData", IapClient.purchaseJson(getPackageName(), owned))
                    .putExtra("inAppDataSignature", ""));
        }
        finish();
    }
}
