/*
 * Exercises the client BillingClient.newBuilder builds when mStoreType is Constants.NOWGG: builder
 * validation, connection codes, launch refusals, batched SKU lookups, purchase delivery and
 * consumption. connectedClient registers the service through TestStore before building, connects,
 * and clears the update that connecting produces, so each test sees only its own updates. Listener
 * output is collected as "code count" strings in updates, and setup codes in results. A paid
 * purchase needs TestStore.reset(true) and an explicit TestStore.checkoutNowGG step after launch.
 */
package gg.ralvolin.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInStore;
import standin.TestStore;

/** The now.gg client's rules, reached through BillingClient.newBuilder as the game reaches it. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> updates = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();
    private List<Purchase> delivered;
    private final PurchasesUpdatedListener listener = (code, purchases) -> {
        // A refused launch reports a null list, so null is written as "null" here instead of
        // calling size on it.
        updates.add(code + " " + (purchases == null ? "null" : purchases.size()));
        delivered = purchases;
    };
    private final BillingClientStateListener setup = TestStore.onSetup(result -> results.add(result));

    @Before
    public void setUp() {
        // mStoreType is static, so it is set again before each test builds a client.
        BillingClient.mStoreType = Constants.NOWGG;
        TestStore.reset(false);
    }

    private BillingClient connectedClient() {
        // Without registerNowGG, startConnection answers 3, as
        // startConnectionWithoutServiceGives3AndOnClosedClientGives5 shows.
        TestStore.registerNowGG();
        BillingClient client = BillingClient.newBuilder(context).setAppId("app-1").setListener(listener).build();
        client.startConnection(setup);
        // Waiting for both a 0 result and an update shows that a successful connect also sends an
        // update to the listener; that update is cleared next so tests count only their own.
        TestStore.await(() -> results.contains(0) && !updates.isEmpty());
        updates.clear();
        return client;
    }

    @Test
    public void buildRefusesMissingContextAppIdAndListener() {
        // build throws IllegalArgumentException for each of three gaps: a null context, an empty
        // app id, and no listener set.
        assertThrows(IllegalArgumentException.class,
                () -> BillingClient.newBuilder(null).setAppId("app-1").setListener(listener).build());
        assertThrows(IllegalArgumentException.class,
                () -> BillingClient.newBuilder(context).setAppId("").setListener(listener).build());
        assertThrows(IllegalArgumentException.class,
                () -> BillingClient.newBuilder(context).setAppId("app-1").build());
    }

    @Test
    public void startConnectionWithoutServiceGives3AndOnClosedClientGives5() {
        BillingClient client = BillingClient.newBuilder(context).setAppId("app-1").setListener(listener).build();
        client.startConnection(setup);
        client.endConnection();
        client.startConnection(setup);
        // With no registered service the first connect gives 3; after endConnection a second
        // connect gives 5 and getConnectionState reads 3.
        assertEquals(List.of(3, 5), results);
        assertEquals(3, client.getConnectionState());
    }

    @Test
    public void launchBillingFlowRefusesWhenNotReadyAndForSubscriptionUpdates() throws Exception {
        SkuDetails gems = new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\"}");
        BillingClient idle = BillingClient.newBuilder(context).setAppId("app-1").setListener(listener).build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The unconnected client returns -1 and also pushes -1 with a null list to the listener.
        assertEquals(-1, idle.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(gems).build()));
        assertEquals(List.of("-1 null"), updates);

        BillingClient client = connectedClient();
        // Setting an old SKU marks a subscription update, which is refused with -2 even when
        // connected, again with a null list in the listener.
        assertEquals(-2, client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(gems).setOldSku("gem_50").build()));
        assertEquals(List.of("-2 null"), updates);
    }

    @Test
    public void skuLookupsPastTwentyIdsComeBackWhole() {
        List<String> ids = new ArrayList<>();
        // 45 ids span three batches of twenty (20 + 20 + 5); the test stops waiting at the first
        // non-empty result and expects all 45 in request order, so the batches must be joined
        // before the callback fires.
        for (int i = 0; i < 45; i++) {
            StandInStore.addProduct("item_" + i, "inapp", "Item " + i, "", 1_000_000L, "USD");
            ids.add("item_" + i);
        }
        BillingClient client = connectedClient();
        List<String> found = new ArrayList<>();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).build(), (code, list) -> {
            for (SkuDetails details : list) {
                found.add(details.getSku());
            }
        });
        TestStore.await(() -> !found.isEmpty());
        assertEquals(ids, found);
    }

    @Test
    public void paidPurchaseIsDeliveredThenConsumedAndUnknownTokenGives8() throws Exception {
        TestStore.reset(true);
        BillingClient client = connectedClient();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuDetails gems = new SkuDetails("{\"productId\":\"gem_100\",\"type\":\"inapp\"}");
        assertEquals(0, client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(gems).build()));
        // Launch returns 0, but the update is awaited only after checkoutNowGG drives the checkout
        // that launch opened in the activity.
        TestStore.checkoutNowGG(activity);
        TestStore.await(() -> !updates.isEmpty());
        assertEquals(List.of("0 1"), updates);
        String token = delivered.get(0).getPurchaseToken();
        assertEquals(1, StandInStore.owned("all").size());

        List<String> consumed = new ArrayList<>();
        client.consumeAsync(token, (code, purchaseToken) -> consumed.add(code + " " + purchaseToken));
        TestStore.await(() -> consumed.size() == 1);
        // An unknown token gives 8 and is echoed back as the token argument.
        client.consumeAsync("unknown", (code, purchaseToken) -> consumed.add(code + " " + purchaseToken));
        TestStore.await(() -> consumed.size() == 2);
        assertEquals(List.of("0 " + token, "8 unknown"), consumed);
        assertTrue(StandInStore.owned("all").isEmpty());
    }

    @Test
    public void queryPurchasesWithEmptyProductTypeGives5() {
        BillingClient client = connectedClient();
        List<Integer> codes = new ArrayList<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("").build(),
                (result, purchases) -> codes.add(result.getResponseCode()));
        // An empty product type is refused with 5 before any await.
        assertEquals(List.of(5), codes);
    }
}
