/*
 * Listens for the store's purchases-updated broadcast and passes its response code and purchases
 * to the listener given at construction. registerReceiver installs one receiver on the context and
 * destroy removes it; while it is installed, each broadcast of the action yields one
 * onPurchasesUpdated call.
 */
package gg.ralvolin.billingclient.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import gg.ralvolin.billingclient.util.BillingHelper;

/**
 * Hands purchase updates that the store broadcasts to the client's PurchasesUpdatedListener.
 */
class BillingBroadcastManager {
    private static final String TAG = "BillingBroadcastManager";
    private static final String ACTION = "gg.ralvolin.vending.billing.PURCHASES_UPDATED";

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private BroadcastReceiver mReceiver;

    BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    PurchasesUpdatedListener getListener() {
        return mListener;
    }

    void registerReceiver() {
        // A repeat call while registered does nothing, so the receiver is never registered twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int responseCode = BillingHelper.getResponseCodeFromBundle(intent.getExtras(), TAG);
                // extractPurchases returns null when the extras carry no purchase data, so the
                // listener can receive a null list.
                mListener.onPurchasesUpdated(responseCode, BillingHelper.extractPurchases(intent.getExtras()));
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime receiver must say whether it is exported; it is exported so
            // broadcasts sent by the store's app can reach it.
            mContext.registerReceiver(mReceiver, new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, new IntentFilter(ACTION));
        }
    }

    void destroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so a repeated destroy does nothing and registerReceiver can register again.
            mReceiver = null;
        }
    }
}
