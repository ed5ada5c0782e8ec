package com.lanrania.extern.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls cross the binder contract through Proxy and Stub.onTransact with their arguments intact. */
@RunWith(RobolectricTestRunner.class)
public class IGlobalInAppServiceTest {

    /** Test service: echoes what it received so the client can see it crossed intact. */
    private static final class EchoService extends IGlobalInAppService.Stub {
        @Override
        public Bundle getPurchaseIntentExtraParams(int apiVersion, String packageName, String productId,
                String productName, String productType, String developerPayload, Bundle extraParams) {
            Bundle result = new Bundle();
            result.putString("received", apiVersion + "|" + packageName + "|" + productId + "|" + productName
                    + "|" + productType + "|" + developerPayload + "|" + extraParams.getString("gameUserId"));
            return result;
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String productType, Bundle extraParams) {
            return extraParams == null && "inapp".equals(productType) ? apiVersion * 10 : -1;
        }

        @Override public Bundle acknowledgePurchaseExtraParams(int v, String p, String t, Bundle e) { return null; }
        @Override public Bundle consumePurchaseExtraParams(int v, String p, String t, Bundle e) { return null; }
        @Override public Bundle getLoginIntent(int v, String p) { return null; }
        @Override public Bundle getProductDetailsExtraParams(int v, String p, String t, Bundle b, Bundle e) { return null; }
        @Override public Bundle getPurchasesExtraParams(int v, String p, String t, String c, Bundle e) { return null; }
        @Override public Bundle getStoreInfoExtraParams(int v, String p, Bundle e) { return null; }
        @Override public Bundle manageRecurringProduct(int v, String p, String a, String id) { return null; }
    }

    /** Stands for the remote end: it has no local interface, so asInterface wraps it in a Proxy. */
    private static IGlobalInAppService remote(IGlobalInAppService.Stub service) {
        return IGlobalInAppService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.onTransact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void argumentsAndResultsCrossThroughProxyAndStub() throws RemoteException {
        IGlobalInAppService client = remote(new EchoService());
        Bundle extras = new Bundle();
        extras.putString("gameUserId", "user-7");

        Bundle purchase = client.getPurchaseIntentExtraParams(7, "com.game", "gem_100", "100 gems", "inapp", "payload", extras);

        assertEquals("7|com.game|gem_100|100 gems|inapp|payload|user-7", purchase.getString("received"));
        assertEquals(70, client.isBillingSupportedExtraParams(7, "com.game", "inapp", null));
        assertNull(client.getLoginIntent(7, "com.game"));
    }
}
