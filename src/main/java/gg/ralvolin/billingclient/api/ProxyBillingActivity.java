/*
 * Bridges a store's buy PendingIntent and the client's ResultReceiver. onCreate reads both from
 * the launching intent and starts the buy intent for a result. onActivityResult turns the store's
 * reply into a response code and extras, sends them to the receiver, and then finishes the
 * activity.
 */
package gg.ralvolin.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

import gg.ralvolin.billingclient.util.BillingHelper;

/**
 * Starts the store's buy intent for a result and sends the outcome to the client's result
 * receiver, then finishes.
 */
public class ProxyBillingActivity extends Activity {
    private static final String TAG = "ProxyBillingActivity";
    private static final int REQUEST_CODE_LAUNCH_ACTIVITY = 100;

    private ResultReceiver mResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultReceiver = getIntent().getParcelableExtra("result_receiver");
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_LAUNCH_ACTIVITY,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            BillingHelper.logWarn(TAG, "Got exception while trying to start a purchase flow: " + e);
            // When the buy intent cannot be started, the receiver gets code 6 with no extras and
            // the activity ends without waiting for a result.
            mResultReceiver.send(6, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LAUNCH_ACTIVITY) {
            // A reply without data gives null extras.
            Bundle extras = data == null ? null : data.getExtras();
            if (resultCode == RESULT_OK) {
                // An OK result with no extras counts as code 0; otherwise the code comes from the
                // extras' RESPONSE_CODE.
                int responseCode = extras == null ? 0 : BillingHelper.getResponseCodeFromBundle(extras, TAG);
                mResultReceiver.send(responseCode, extras);
            } else {
                // Any non-OK result, such as a cancel, is reported as 1 with whatever extras came
                // back.
                mResultReceiver.send(1, extras);
            }
        }
        // Runs for every request code, so the activity closes after any result.
        finish();
    }
}
